package com.pridalio.android.iap;

/**
 * IAP 사용 중 발생할 수 있는 예외 상황을 나타내는 예외 객체이다.
 */
public class IapException extends Exception {

    private static final long serialVersionUID = -5986015274432632336L;

    private final IapResult mResult;

    /**
     * 기본 예외를 생성한다.
     *
     * @param code 발생한 예외 코드
     */
    public IapException(int code) {
        this(new IapResult(code, IapResult.messageForCode(code), null));
    }

    /**
     * 예외 메시지를 포함한 예외를 생성한다.
     *
     * @param code 발생한 예외 코드
     * @param message 발생한 예외 메시지
     */
    public IapException(int code, String message) {
        this(new IapResult(code, message, null));
    }

    /**
     * 예외 메시지와 예외 객체를 포함한 예외를 생성한다.
     *
     * @param code 발생한 예외 코드
     * @param message 발생한 예외 메시지
     * @param cause 발생한 예외 객체
     */
    public IapException(int code, String message, Throwable cause) {
        this(new IapResult(code, message, cause));
    }

    /**
     * IAP 에러 코드, 메시지, 에러 객체가 포함된 에러 객체를 이용하여
     * {@link IapException}을 생성한다.
     *
     * @param result IAP 에러 코드, 메시지, 에러 객체가 포함된 객체
     */
    public IapException(IapResult result) {
        // The message is "code:message", for example "5:Product title cannot be null or empty.".
        super(result.getCode() + ":" + result.getMessage(), result.getCause());
        mResult = result;
    }

    /**
     * IAP 에러 코드, 메시지, 에러 객체가 포함된 에러 객체를 반환한다.
     *
     * @return IAP 에러 코드, 메시지, 에러 객체가 포함된 에러 객체
     */
    public IapResult getResult() {
        return mResult;
    }

    @Override
    public String toString() {
        // Overridden to delegate to the result instead of the Throwable form.
        return mResult.toString();
    }
}
