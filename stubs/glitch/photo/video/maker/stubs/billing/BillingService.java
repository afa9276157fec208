package glitch.photo.video.maker.stubs.billing;

/**
 * Stand-in for the app store's billing service, which can't be had here: every purchase answers
 * unpaid. Only a test may hand in a service that answers otherwise.
 */
public class BillingService {

    public interface PurchaseListener {
        void onPurchaseFinished(String sku, boolean paid);
    }

    private static BillingService instance = new BillingService();

    public static BillingService getInstance() {
        return instance;
    }

    public static void setInstance(BillingService service) {
        instance = service;
    }

    public void purchase(String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(sku, isPaid(sku));
    }

    protected boolean isPaid(String sku) {
        return false;
    }
}
