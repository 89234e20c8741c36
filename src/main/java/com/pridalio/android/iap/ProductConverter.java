/*
 * Converts a ProductDetails from the mobill package into an IapProduct and rejects incomplete
 * input with an IapException before anything is built. Name, id, sequence and type must each be
 * non-empty. The checks run in that order, so the first missing field decides the message.
 */
package com.pridalio.android.iap;

import android.text.TextUtils;

import com.pridalio.android.iap.mobill.ProductDetails;

/**
 * SKU 상품 객체를 IAP 상품 객체로 매핑한다.
 *
 */
public class ProductConverter {
    public static IapProduct map(ProductDetails skuProduct) throws IapException {
        String title = skuProduct.getProductName();
        String id = skuProduct.getProductId();
        String sequenceId = skuProduct.getProductSeq();
        String type = skuProduct.getProductType();

        if (TextUtils.isEmpty(title)) {
            // All four checks throw code 5 and differ only in their message.
            throw new IapException(5,
                    "Product title cannot be null or empty.");
        }

        if (TextUtils.isEmpty(id)) {
            throw new IapException(5,
                    "Product Id cannot be null or empty.");
        }

        if (TextUtils.isEmpty(sequenceId)) {
            throw new IapException(5,
                    "Product sequence cannot be null or empty.");
        }

        if (TextUtils.isEmpty(type)) {
            throw new IapException(5,
                    "Product type cannot be null or empty.");
        }

        IapProduct.Builder builder = new IapProduct.Builder();

        builder.setProductId(id);
        builder.setProductSequence(sequenceId);
        builder.setProductType(type);
        builder.setProductTitle(title);
        // 상품 설명은 상품명으로 채운다.
        builder.setProductDescription(title);
        // The source's isInUse flag becomes the product's activated flag.
        builder.setActivated(skuProduct.isInUse());

        // build runs IapProduct.Builder's own Validate checks on id, sequence and type as well.
        return builder.build();
    }
}
