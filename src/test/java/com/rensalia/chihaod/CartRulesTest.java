/*
 * Checks the rules behind the cart and the order screens. The ShoppingCart singleton's counts,
 * totals and day-and-merchant groups are filled through OrderJobsTest's add helper and dish
 * constants. CartItem bundles, the pay page's split-delivery note, the MathUtil and DateUtils
 * helpers, and the private filter that drops parent rows from OrderListFragment are each tested
 * separately. Before each test both the session and the cart are cleared, since both are
 * singletons.
 */
package com.rensalia.chihaod;

import static com.rensalia.chihaod.OrderJobsTest.*;
import static org.junit.Assert.*;

import android.view.View;

import com.rensalia.chihaod.activity.order.fragment.OrderListFragment;
import com.rensalia.chihaod.activity.order.util.DateUtils;
import com.rensalia.chihaod.activity.pay.OrderSubmitActivity;
import com.rensalia.chihaod.base.response.JsonResultParser;
import com.rensalia.chihaod.base.response.ResultObject;
import com.rensalia.chihaod.cart.model.CartItem;
import com.rensalia.chihaod.cart.model.GoodsSummary;
import com.rensalia.chihaod.cart.model.OrderLine;
import com.rensalia.chihaod.cart.model.Product;
import com.rensalia.chihaod.cart.model.ShoppingCart;
import com.rensalia.chihaod.cart.model.SkuItem;
import com.rensalia.chihaod.model.UserSession;
import com.rensalia.chihaod.util.MathUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The cart's counts and totals, the price and date helpers and the order list's parent rows. */
public class CartRulesTest extends AppTestBase {

	@Before
	public void reset() {
		UserSession.getInstance().clear();
		ShoppingCart.getInstance().clear();
	}

	/**
	 * Scans the day's summaries for the one whose goodsId equals the given merchant id, and
	 * returns null when the cart holds nothing from that merchant on that day.
	 */
	static GoodsSummary group(String day, int merchantId) {
		for (Object o : ShoppingCart.getInstance().getSummaries(day))
			if (((GoodsSummary) o).goodsId == merchantId)
				return (GoodsSummary) o;
		return null;
	}

	/** Lines are kept per plan and option; the checkout page groups them by day and merchant. */
	@Test
	public void cartCountsAndTotalsByDayAndMerchant() {
		ShoppingCart cart = ShoppingCart.getInstance();
		add(3, SALAD, 1, "");
		assertEquals(59.7, cart.getTotalPrice(), 0); // not 19.9 * 3 = 59.699999999999996
		add(1, YOGURT, 1, "");
		add(1, YOGURT, 1, "加辣 ");
		add(2, PASTA, 1, "");
		add(1, SALAD, 0, "");
		add(1, SALAD, 0, "");
		// The count is 3 + 1 + 1 + 2 + 1 + 1 = 9; the two plain SALAD adds for day 0 merge into
		// one line, giving five order lines, and a different option ("加辣 ") makes a line of its
		// own.
		assertEquals(9, cart.getCount());
		assertEquals(174.5, cart.getTotalPrice(), 1e-9);
		// Day 1, merchant 4 holds 3 salads plus 2 yogurts, a quantity of 5 over 3 lines; merchant
		// 3 holds the 2 pastas, and day 0 holds the 2 salads only.
		assertEquals(5, group(day(1), 4).quantity.intValue());
		assertEquals(3, group(day(1), 4).lines.size());
		assertEquals("绿叶轻食", group(day(1), 4).goodsName);
		assertEquals(2, group(day(1), 3).quantity.intValue());
		assertEquals(2, group(day(0), 4).quantity.intValue());
		assertNull(group(day(0), 3));
		assertEquals(5, cart.getOrderLines().size());

		CartItem spicy = null;
		for (Object line : group(day(1), 4).lines)
			if ("加辣 ".equals(((CartItem) line).getProduct().getVariant()))
				spicy = (CartItem) line;
		// a variant that the cart does not hold leaves the cart as it is
		Product rice = new Product();
		rice.setProductId(spicy.getProduct().getProductId());
		rice.setVariant("加饭");
		CartItem absent = new CartItem();
		absent.setProduct(rice);
		// removeItem returns the cart's count afterwards; the probe has the right product id but a
		// variant the cart lacks, so the count stays 9, while removing the spicy line takes it to
		// 8.
		assertEquals(9, cart.removeItem(1, absent));
		assertEquals(3, group(day(1), 4).lines.size());
		assertEquals(8, cart.removeItem(1, spicy));
		assertEquals(2, group(day(1), 4).lines.size());
		int counted = 0;
		for (Object line : cart.getOrderLines())
			counted += ((OrderLine) line).getCount();
		assertEquals(8, counted);
		// clear also returns the new count, here 0, and leaves no summaries for the day.
		assertEquals(0, cart.clear());
		assertTrue(cart.getSummaries(day(1)).isEmpty());
	}

	/**
	 * A SkuItem's id and price are private fields, so they are set by reflection.
	 */
	static SkuItem sku(String id, double price) throws Exception {
		SkuItem sku = new SkuItem();
		java.lang.reflect.Field field = SkuItem.class.getDeclaredField("sku");
		field.setAccessible(true);
		field.set(sku, id);
		field = SkuItem.class.getDeclaredField("price");
		field.setAccessible(true);
		field.set(sku, price);
		return sku;
	}

	/** SKUs chosen together make one bundle; a different choice, even a part of it, makes another. */
	@Test
	public void skuBundleTakesOnlyItsOwnChoice() throws Exception {
		Product product = new Product();
		product.setUnitPrice(0.0);
		CartItem item = new CartItem();
		item.setProduct(product);
		// The choice {米饭, 卤蛋} and the same pair in the other order make one bundle, and 米饭 alone
		// makes another: the total is 2 × (3 + 2) + 3 = 13 with a unit price of 0.
		item.addWithBundles(1, sku("大份米饭", 3.0), sku("卤蛋", 2.0));
		item.addWithBundles(1, sku("大份米饭", 3.0));
		item.addWithBundles(1, sku("卤蛋", 2.0), sku("大份米饭", 3.0));
		assertEquals(2, item.getBundles().size());
		assertEquals(13.0, item.getTotal(), 0);
	}

	/** The pay page notes a split delivery only when the cart holds several merchants or days. */
	@Test
	public void payPageNotesSplitDeliveryOnlyForSeveralMerchantsOrDays() {
		logIn("13800000011");
		// The two lines differ only in their ids, name and price, and share the merchant name and
		// day, so the pay page has no split delivery to note.
		add(1, new Object[] { 20, 20, 1, "大份米饭", 3.0, 300, "大食堂" }, 1, "");
		add(1, new Object[] { 21, 21, 1, "小份米饭", 2.0, 300, "大食堂" }, 1, "");
		OrderSubmitActivity submit = Robolectric.buildActivity(OrderSubmitActivity.class).setup().get();
		// Submitting from the cart's layout shows the pay page in the container.
		click(submit.findViewById(R.id.buycarLayout), R.id.btn_submit);
		View pay = submit.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		assertEquals("免运送费", text(pay, R.id.otherMoney));
		assertEquals(View.GONE, pay.findViewById(R.id.tv_desc).getVisibility());
	}

	@Test
	public void priceAndDateHelpers() {
		// Without rounding, 0.1 + 0.2 would be 0.30000000000000004.
		assertEquals(0.3, MathUtil.add2(0.1, 0.2), 0);
		assertEquals(29, (int) MathUtil.multiply2(0.29, 100.0)); // the prepay's fee in fen; 0.29 * 100 is 28.999999999999996
		assertEquals(59.7, MathUtil.multiply2(19.9, 3), 0);

		TimeZone zone = TimeZone.getDefault();
		// Dates are formatted in the default zone, so it is set to UTC and restored in finally:
		// 86400000 ms is one day, giving 1970-01-02 00:00:00 with the empty pattern, and 123456789
		// ms gives 01-02 10:17; blank or null input gives "".
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			assertEquals("1970-01-02 00:00:00", DateUtils.formatTimestamp("86400000", ""));
			assertEquals("01-02 10:17", DateUtils.formatTimestamp("123456789", "MM-dd HH:mm"));
			assertEquals("", DateUtils.formatTimestamp(" ", "yyyy"));
			assertEquals("", DateUtils.formatTimestamp(null, null));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Parent orders (isParent "1") are left out of the order list wherever they come, children kept in order. */
	@Test
	public void orderListLeavesOutEveryParentRow() throws Exception {
		// Parent rows are dropped whether isParent is the string "1" or the number 1, while "0"
		// and "-1" rows stay in their order.
		ResultObject reply = JsonResultParser.getInstance().parseJson("{\"code\":\"0000\",\"data\":[{\"id\":\"P1\",\"isParent\":\"1\"},"
				+ "{\"id\":\"C1\",\"isParent\":\"0\"},{\"id\":\"P2\",\"isParent\":\"1\"},{\"id\":\"C2\",\"isParent\":\"0\"},"
				+ "{\"id\":\"S\",\"isParent\":\"-1\"},{\"id\":\"P3\",\"isParent\":1}]}");
		// removeParentItems is private and is called on a bare fragment that was never attached.
		Method remove = OrderListFragment.class.getDeclaredMethod("removeParentItems", ResultObject.class);
		remove.setAccessible(true);
		List<Object> ids = new ArrayList<Object>();
		for (Object row : ((ResultObject) remove.invoke(new OrderListFragment(), reply)).getListMap())
			ids.add(((Map<?, ?>) row).get("id"));
		assertEquals(List.of("C1", "C2", "S"), ids);
	}
}
