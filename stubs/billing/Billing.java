/*
 * Stand-in for the store's billing service, which is not rebuilt here: the "remove ads" product is
 * unpaid and a purchase answers unpaid. Only a test's own call to setPaid makes it paid.
 */
package billing;

public final class Billing {
    public interface PurchaseListener {
        void onPurchaseResult(boolean paid);
    }

    private static boolean paid = false;

    private Billing() {
    }

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean isPaid() {
        return paid;
    }

    public static void purchase(PurchaseListener listener) {
        listener.onPurchaseResult(paid);
    }
}
