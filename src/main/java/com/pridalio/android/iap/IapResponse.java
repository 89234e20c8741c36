package com.pridalio.android.iap;

/**
 * Purchase response for in-app purchase.
 * <p>
 * {@link IapResponse} is an {@link IapResult} together with the related {@link IapPurchase}. It is delivered to
 * {@link IapService.PurchasesUpdatedListener}. To verify the purchase result, check the result code and get the
 * {@link IapPurchase} from the response.
 * </p>
 */
public class IapResponse extends IapResult {
    /**
     * Null when the response was built from only a result or an exception.
     */
    private final IapPurchase purchase;

    /**
     * @hide
     *
     * @param result IAP result
     * @param purchase IAP purchase
     *
     * @see IapResult
     * @see IapPurchase
     */
    public IapResponse(IapResult result, IapPurchase purchase) {
        // Code, message and cause are copied from the result, so result must be non-null.
        this(result.getCode(), result.getMessage(), result.getCause(), purchase);
    }

    IapResponse(int code, String message, Throwable cause, IapPurchase purchase) {
        super(code, message, cause);
        this.purchase = purchase;
    }

    /**
     * Constructs IapResponse with IapException
     *
     * @param exception IapException
     *
     * @see IapException
     */
    public IapResponse(IapException exception) {
        // Takes the result carried by the exception and attaches no purchase.
        this(exception.getResult());
    }

    /**
     * Constructs IapResponse with IapResult
     *
     * @param result IapResult
     *
     * @see IapResult
     */
    public IapResponse(IapResult result) {
        this(result, null);
    }

    /**
     * Gets IapPurchase from response.
     *
     * @return purchase, {@code null} if there is no purchase.
     *
     * @see IapPurchase
     */
    public IapPurchase getPurchase() {
        return purchase;
    }

}
