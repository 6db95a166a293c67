/*
 * Pins three adapter behaviours. AgeUtils works out whole-year ages from a yyyyMMdd string or from
 * epoch seconds. ActivityAdapter and SdkAdapter look up resources by name and type. PayAdapter
 * picks the order id, goods text and callback URL from an order.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.quicksdk.apiadapter.ewan.ActivityAdapter;
import com.quicksdk.apiadapter.ewan.AgeUtils;
import com.quicksdk.apiadapter.ewan.PayAdapter;
import com.quicksdk.apiadapter.ewan.SdkAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import host.GameHost;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ewan adapter's rules that the QuickSDK jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class EwanAdapterRulesTest {

    private static String yyyyMMdd(Calendar day) {
        // Calendar months start at 0, so +1 gives 01 to 12, and the zero padding keeps exactly
        // eight digits.
        return String.format("%04d%02d%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
    }

    @Test
    public void ageIsWholeYearsAndAddsOneOnTheBirthday() {
        Calendar birth = Calendar.getInstance();
        // A birth date of today is age 0.
        assertEquals(0, AgeUtils.getAgeFromBirthTime(yyyyMMdd(birth)));
        birth.add(Calendar.YEAR, -18);
        assertEquals(18, AgeUtils.getAgeFromBirthTime(yyyyMMdd(birth)));
        // The long form takes seconds since the epoch, hence the division by 1000.
        assertEquals(18, AgeUtils.getAgeFromBirthTime(birth.getTimeInMillis() / 1000));

        birth.add(Calendar.DATE, 1);
        // The birthday, one day ahead, has not come yet, so 18 years less one day is still 17.
        assertEquals(17, AgeUtils.getAgeFromBirthTime(yyyyMMdd(birth)));

        birth.add(Calendar.YEAR, 19);
        // A further 19 years gives a date a year and a day in the future, and the age is 0, not
        // negative.
        assertEquals(0, AgeUtils.getAgeFromBirthTime(yyyyMMdd(birth)));
        // A string shorter than eight digits throws instead of giving an age.
        assertThrows(StringIndexOutOfBoundsException.class, () -> AgeUtils.getAgeFromBirthTime("2005"));
    }

    @Test
    public void resourceIdsResolveByNameAndType() throws Exception {
        Activity activity = GameHost.start(com.norrovel.dig.SplashActivity.class).get();

        // Both lookup styles must give the app's generated R id for the same layout.
        assertEquals(com.norrovel.dig.R.layout.pay_result, ActivityAdapter.getResId("pay_result", "layout"));
        assertEquals(com.norrovel.dig.R.layout.pay_result,
                SdkAdapter.getInstance().getResId(activity, "R.layout.pay_result"));
        // An unknown name gives 0, while a name without the R.type. form throws.
        assertEquals(0, SdkAdapter.getInstance().getResId(activity, "R.layout.no_such_layout"));
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> SdkAdapter.getInstance().getResId(activity, "pay_result"));
    }

    @Test
    public void orderIdGoodsAndCallbackFollowTheOrder() throws Exception {
        Activity activity = GameHost.start(com.norrovel.dig.SplashActivity.class).get();
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("T-1");
        order.setGoodsName("Gem");
        order.setCount(1);
        PayAdapter pay = PayAdapter.getInstance();

        // A non-empty id passed to pay becomes the order id, and with count 1 the goods text is
        // the bare name.
        pay.pay(activity, "Q-9", "", order, new GameRoleInfo());
        assertEquals("Q-9", pay.getOrderId());
        assertEquals("Gem", pay.getGoodsDes());

        order.setCount(3);
        // With an empty id the order's CP order id is used, and a count above 1 is put in front of
        // the name: 3 and Gem give 3Gem.
        pay.pay(activity, "", "", order, new GameRoleInfo());
        assertEquals("T-1", pay.getOrderId());
        assertEquals("3Gem", pay.getGoodsDes());
        assertEquals("http://callback.sdk.quicksdk.net/callback/12/local-product-code", pay.getCallbackURL());
    }
}
