package belvirio.project.app.sab;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import belvirio.project.app.sab.activity.OrderActivity;
import belvirio.project.app.sab.activity.PackagesListActivity;
import belvirio.project.app.sab.activity.PayActivityPaidAmount;
import belvirio.project.app.sab.activity.PayActivity_ExtraOrder;
import belvirio.project.app.sab.activity.PlaceOrderActivity;
import belvirio.project.app.sab.activity.ServicesActivity;
import belvirio.project.app.sab.adapter.OrderAdapter;
import belvirio.project.app.sab.adapter.ServiceAdapter;
import belvirio.project.app.sab.model.OrderModel;
import belvirio.project.app.sab.model.ServiceModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 to 11: services, express orders and order history. */
public class ServicesTest extends AppTest {

    /** The services of the current package, opened from the package list's icon as a user does; null waits for a refusal. */
    private ServicesActivity services(String name) {
        PackagesListActivity home = Robolectric.buildActivity(PackagesListActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter() != null);
        home.findViewById(R.id.iv_package).performClick();
        ServicesActivity activity = Robolectric.buildActivity(ServicesActivity.class, awaitStarted(home)).setup().get();
        waitFor(() -> name == null ? !ShadowDialog.getLatestDialog().isShowing() : name.equals(text(activity, R.id.tv_header)));
        return activity;
    }

    private static void pickDate(View field, LocalDate date) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
    }

    private static void placeExpecting(View button, int alert) {
        button.performClick();
        assertEquals(button.getContext().getString(alert), latestAlert());
    }

    /** Fills a place form step by step, checking the alert that each missing choice gives. */
    private static void fillForm(View form, int pickDate, int dropDate, int pickSlotAlert, int dropSlotAlert) {
        View place = form.findViewById(R.id.btn_place_order);
        Spinner pickSlot = form.findViewById(R.id.spinner_pick_slot), dropSlot = form.findViewById(R.id.spinner_drop_slot);
        placeExpecting(place, R.string.select_pick_date);
        pickDate(form.findViewById(pickDate), LocalDate.now().plusDays(2));
        waitFor(() -> pickSlot.getCount() == 5);
        assertEquals("Select Pick Up time", pickSlot.getItemAtPosition(0));
        placeExpecting(place, pickSlotAlert);
        select(pickSlot, 2);
        placeExpecting(place, R.string.select_drop_date);
        pickDate(form.findViewById(dropDate), LocalDate.now().plusDays(1));
        waitFor(() -> "The drop date can't be before the pick-up date".equals(latestToast()));
        pickDate(form.findViewById(dropDate), LocalDate.now().plusDays(2));
        waitFor(() -> dropSlot.getCount() == 3);
        assertEquals("02:00 PM - 04:00 PM", dropSlot.getItemAtPosition(1));
        select(pickSlot, 4);
        waitFor(() -> dropSlot.getCount() == 1);
        select(pickSlot, 2);
        waitFor(() -> dropSlot.getCount() == 3);
        placeExpecting(place, dropSlotAlert);
        select(dropSlot, 1);
        if (form.findViewById(R.id.spinner_boot_service).isShown()) {
            placeExpecting(place, R.string.select_boot_service);
            select((Spinner) form.findViewById(R.id.spinner_boot_service), 2);
        }
    }

    /** Offline, a new pick-up date loads no slots and the order is not placed; each failure is told. */
    private void failOffline(View form, int pickDate) throws Exception {
        goOffline();
        pickDate(form.findViewById(pickDate), LocalDate.now().plusDays(2));
        awaitFailureNotice();
        form.findViewById(R.id.btn_place_order).performClick();
        awaitFailureNotice();
        goOnline();
    }

    @Test
    public void aServiceIsPlacedAndShowsAsPlaced() throws Exception {
        paidSubscription(signedInUser("Usha"), "2");
        ServicesActivity activity = services("Gold");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View first = row(list, 0);
        assertEquals("Service 1 (Place)", text(first, R.id.tv_service_name));
        assertEquals("Service 2 (Pending)", text(row(list, 1), R.id.tv_service_name));
        assertEquals(View.VISIBLE, first.findViewById(R.id.spinner_boot_service).getVisibility());
        fillForm(first, R.id.tv_pickup_date_, R.id.tv_drop_date_, R.string.please_select_drop_slot, R.string.select_drop_slot);
        failOffline(first, R.id.tv_pickup_date_);
        first.findViewById(R.id.btn_place_order).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 8 && "Service 2 (Place)".equals(text(row(list, 1), R.id.tv_service_name)));
        assertEquals(PackagesListActivity.class, nextStarted(activity));
        View placed = row(list, 0);
        assertEquals("Service 1 (Placed)", text(placed, R.id.tv_service_name));
        assertEquals("02:00 PM - 04:00 PM", text(placed, R.id.tv_drop_slot));
        assertEquals("1", text(placed, R.id.tv_boot_service));
        View details = placed.findViewById(R.id.rl_view_details);
        placed.findViewById(R.id.tv_view_details).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        placed.findViewById(R.id.tv_view_details).performClick();
        assertEquals(View.GONE, details.getVisibility());
    }

    @Test
    public void expressOrderIsBookedThenPaidAndAnUnpaidOneBlocksServices() throws Exception {
        String userId = signedInUser("Vik");
        paidSubscription(userId, "1");
        ServicesActivity activity = services("Silver");
        assertTrue(activity.findViewById(R.id.btn_express_order).isShown());
        activity.findViewById(R.id.btn_express_order).performClick();
        Intent intent = awaitStarted(activity);
        assertEquals("199", intent.getStringExtra("price"));
        PlaceOrderActivity express = Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.extra_order), text(express, R.id.tv_header));
        assertEquals("5 Kg / 15 Clothes, back in 6 hrs", text(express, R.id.tv_number_and_weight));
        assertEquals(View.GONE, express.findViewById(R.id.rl_spinner_boot_service).getVisibility());
        fillForm(express.getWindow().getDecorView(), R.id.tv_pick_date, R.id.tv_drop_date, R.string.select_pick_time, R.string.select_drop_time);
        failOffline(express.getWindow().getDecorView(), R.id.tv_pick_date);
        express.findViewById(R.id.btn_place_order).performClick();
        waitFor(() -> PlaceOrderActivity.Sub_id != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.checkbox) != null);
        ((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.checkbox)).setChecked(true);
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(PayActivity_ExtraOrder.class, classOf(awaitStarted(express)));
        assertEquals("199", PlaceOrderActivity.amountValue);

        // The express order is unpaid, so placing a service asks for that amount first
        ServicesActivity again = services("Silver");
        View form = row(again.findViewById(R.id.recycler_view), 0);
        fillForm(form, R.id.tv_pickup_date_, R.id.tv_drop_date_, R.string.please_select_drop_slot, R.string.select_drop_slot);
        form.findViewById(R.id.btn_place_order).performClick();
        assertEquals("Please Pay Your Previous Amount Rs: 199", latestAlert());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        ((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.checkbox)).setChecked(true);
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(PayActivityPaidAmount.class, classOf(awaitStarted(again)));
        assertEquals("false", post("packages/serviceList", "subscribe_pack_id", "x").getString("status"));
    }

    @Test
    public void aPackageThatTheBackendRefusesOffersNoExpressOrder() throws Exception {
        signedInUser("Ravi");
        assertFalse(services(null).findViewById(R.id.btn_express_order).isShown());
    }

    @Test
    public void orderHistoryListsPackagesAndOpensTheirServices() throws Exception {
        String userId = signedInUser("Zoya");
        String trial = paidSubscription(userId, "4");
        String date = PurchaseTest.dateAfter(1);
        post("orders/addorder", "user_id", userId, "type", "1", "sub_package_id", trial, "pick_date", date, "drop_date", date);
        post("packages/buypackage", "user_id", userId, "package_id", "1");
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        assertEquals(app.getString(R.string.order_history), text(activity, R.id.tv_header));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View completed = row(list, 0), unpaid = row(list, 1);
        assertEquals("Trial", text(completed, R.id.tv_package_name));
        assertEquals(R.drawable.complete_strip, shadowOf(((ImageView) completed.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pending_strip, shadowOf(((ImageView) unpaid.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
        assertEquals("Unpaid", text(unpaid, R.id.tv_pay_status));
        completed.performClick();
        Intent intent = awaitStarted(activity);
        assertEquals(ServicesActivity.class, classOf(intent));
        assertEquals(trial, intent.getStringExtra("subscribe_pacakge_id"));
        assertEquals("Completed", intent.getStringExtra("is_pending"));
        ServicesActivity services = Robolectric.buildActivity(ServicesActivity.class, intent).setup().get();
        waitFor(() -> "Trial".equals(text(services, R.id.tv_header)));
        assertFalse("a completed package offers no express order", services.findViewById(R.id.btn_express_order).isShown());
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(PackagesListActivity.class, nextStarted(activity));
    }

    private static OrderModel order(String type, String status, String payStatus, String packageStatus) {
        OrderModel model = new OrderModel();
        for (String field : new String[]{"SubscribePackageId", "SubscribePackageName", "Amount", "StartDate", "EndDate", "ValidWeight", "Pickweight", "Dropweight", "Extracharges", "Extrachargesstatus"}) {
            try {
                OrderModel.class.getMethod("set" + field, String.class).invoke(model, "v");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        model.setType(type);
        model.setStatus(status);
        model.setPayStatus(payStatus);
        model.setPackageStatus(packageStatus);
        model.setPickStatus("Complete");
        model.setDropstatus("Complete");
        return model;
    }

    @Test
    public void orderRowsFollowTheirStatus() {
        Activity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        list.setAdapter(new OrderAdapter(activity, new ArrayList<>(Arrays.asList(
                order("order", "Pending", "Paid", "2"), order("package", "Cancelled", "Cancelled", "1"),
                order("package", "Expired", "Paid", "1"), order("package", "Completed", "Paid", "1")))));
        View express = row(list, 0), cancelled = row(list, 1), expired = row(list, 2), completed = row(list, 3);
        for (int id : new int[]{R.id.ll_pick_status, R.id.ll_drop_weight, R.id.ll_extra_charge, R.id.ll_extra_chargestatus}) {
            assertEquals(View.VISIBLE, express.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, completed.findViewById(R.id.ll_pick_status).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.ll_weight).getVisibility());
        assertEquals(R.drawable.cancel_tag, shadowOf(((ImageView) cancelled.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.expired_icon, shadowOf(((ImageView) expired.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
        rebind(list, completed, 0);
        rebind(list, completed, 1);
        assertEquals(View.GONE, completed.findViewById(R.id.ll_pick_status).getVisibility());
        express.performClick();
        cancelled.performClick();
        assertNull("orders and cancelled packages open nothing", nextStarted(activity));
        expired.performClick();
        assertEquals(ServicesActivity.class, nextStarted(activity));
    }

    private static ServiceModel service(String type, String status) {
        ServiceModel model = new ServiceModel();
        model.setType(type);
        model.setOrderStatus("Pending");
        model.setBootService("No");
        model.setPickupstatus(status);
        model.setDropStatus(status);
        return model;
    }

    @Test
    public void serviceRowsFollowTheirType() {
        ServicesActivity activity = Robolectric.buildActivity(ServicesActivity.class, new Intent().putExtra("subscribe_pacakge_id", "0")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        list.setAdapter(new ServiceAdapter(activity, new ArrayList<>(Arrays.asList(
                service("view_detail", "Complete"), service("prepare_place", ""), service("expired", ""))), "3 Kg", "0"));
        View placed = row(list, 0), place = row(list, 1), expired = row(list, 2);
        assertEquals(R.drawable.pending_strip, shadowOf(((ImageView) placed.findViewById(R.id.iv_stripe)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, placed.findViewById(R.id.ll_tv_drop_weight).getVisibility());
        assertEquals(View.GONE, place.findViewById(R.id.spinner_boot_service).getVisibility());
        assertEquals("3 Kg", text(place, R.id.tv_weight));
        assertEquals("Service 3 (Expire)", text(expired, R.id.tv_service_name));
        assertEquals(app.getString(R.string.expire), text(expired, R.id.tv_place_order));
        assertEquals(View.GONE, expired.findViewById(R.id.ll_from).getVisibility());
        rebind(list, place, 0);
        assertEquals(View.GONE, place.findViewById(R.id.ll_from).getVisibility());
        rebind(list, placed, 2);
        assertEquals(View.GONE, placed.findViewById(R.id.ll_tv_drop_weight).getVisibility());
        assertEquals(View.GONE, placed.findViewById(R.id.tv_view_details).getVisibility());
    }
}
