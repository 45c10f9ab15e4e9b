// Stand-in for the premium helper's purchase state and offer screen (app.premium.status). Nothing is
// sold: the state is e.s.d.h_2's (not premium) and the offer shows nothing.
package app.premium.status;

public class PremiumStatus {
    public static boolean hasActivePurchase() {
        return e.s.d.h_2.b();
    }

    public static void showPremiumOffer() {
    }
}
