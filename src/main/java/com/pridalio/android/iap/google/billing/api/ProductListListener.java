/*
 * Callback interface delivering an int response code together with a list of Product objects.
 */
package com.pridalio.android.iap.google.billing.api;

import java.util.List;

public interface ProductListListener {
    void onProductsReceived(int response, List<Product> productList);
}
