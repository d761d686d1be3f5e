package com.pboc;

/**
 * The bank card (PBOC) kernel. It reads the card on the contactless field and answers through an
 * OnProgessEvent.
 */
public class TransLib {

	static{
		System.loadLibrary("Android");
	}

    public interface OnProgessEvent {
        void onReadUid(String uid);

        void onUpdateProgress(String str);

        void onError(int errno, String errStr);

        void onSuccess(String CardNo, String EffectDate, String CarHolder, String cardBank);
    }

    /**
     * The handle by which the kernel asks the cardholder to act; registered before any card is read.
     */
    public static final Object cardholderAction = new Object();

    public static native int TransLibSetOnCardholderAction(Object action);
    public static native int getCardInfo(OnProgessEvent event);
}
