/*
 * Builds and shows the app's modal dialogs from a host Activity: generic confirm prompts,
 * contact-phone pickers, an upgrade prompt, a quote summary, a GPS prompt with a checkbox, a
 * leave/quit choice and a navigation-target chooser. Each method inflates a layout, fills its text
 * from the arguments or bean fields, and wires each button to a caller-supplied listener plus a
 * dismiss. Nothing is kept between calls; each call creates a new Dialog owned by the given
 * Activity. Most methods return nothing, so only the buttons close their dialog.
 */
package com.beltaro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltaro.R;
import com.beltaro.bean.BidSectionDetailBean;
import com.beltaro.bean.TransportOrderBean;
import com.beltaro.bid.BidSectionDetailActivity;
import com.beltaro.bid.adapter.BidAdapter;
import com.beltaro.dialog.IDialogClickListener;
import com.beltaro.dialog.IDialogClickListener2;
import com.beltaro.transport.ITransportLeaveDialogListener;
import com.beltaro.transport.NavigationActivity;

import java.text.DecimalFormat;

/**
 * Static helpers only; each call creates its own Dialog and view tree, so calls do not affect each
 * other.
 */
public class AlertUtils {
    /**
     * Two-button prompt for IDialogClickListener; the confirm button fires onConfirm and the
     * cancel button fires onCancel, and each then dismisses. The dialog stays cancelable, so
     * closing it with Back or an outside touch fires neither callback.
     */
    public static void showConfirmDialog(Activity context, final IDialogClickListener iDialogClickListener, String message, String confirmText) {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        Window win = dialog.getWindow();
        // Stretches the window to full width and fits its height to the content; the attributes
        // are applied before the view is attached and shown.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        View v = context.getLayoutInflater().inflate(R.layout.layout_message_dialog, null);
        TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
        tv_message.setText(message);

        Button bt_confirm = (Button) v.findViewById(R.id.btn_confirm);
        // Only an empty string keeps the layout's default button label; any other value, null
        // included, is passed to setText.
        if (!"".equals(confirmText)) {
            bt_confirm.setText(confirmText);
        }
        // The callback runs before dismiss, so if onConfirm throws, the dialog stays on screen.
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iDialogClickListener.onConfirm();
                dialog.dismiss();
            }
        });
        Button bt_cacel = (Button) v.findViewById(R.id.btn_cancel);
        bt_cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iDialogClickListener.onCancel();
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Same layout and flow as the IDialogClickListener variant; which overload runs depends on the
     * listener's static type.
     */
    public static void showConfirmDialog(Activity context, final IDialogClickListener2 iDialogClickListener, String message, String confirmText) {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        View v = context.getLayoutInflater().inflate(R.layout.layout_message_dialog, null);
        TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
        tv_message.setText(message);

        Button bt_confirm = (Button) v.findViewById(R.id.btn_confirm);
        if (!"".equals(confirmText)) {
            bt_confirm.setText(confirmText);
        }
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                iDialogClickListener.onConfirm();
                dialog.dismiss();
            }
        });
        Button bt_cacel = (Button) v.findViewById(R.id.btn_cancel);
        bt_cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iDialogClickListener.onCancel();
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Confirm-to-withdraw prompt for a bid list: confirm calls cancelPrice with the given bid id,
     * while cancel only closes the dialog and has no callback.
     */
    public static void showConfirmDialog2(Activity context, final BidAdapter.IBidAdapter bidSectionAdapter, String message,
                                          String confirmText, final String bid) {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);

        // No window attributes are set here, so the dialog takes the size given by the AppDialog
        // style.
        View v = context.getLayoutInflater().inflate(R.layout.layout_message_dialog, null);
        TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
        tv_message.setText(message);

        Button bt_confirm = (Button) v.findViewById(R.id.btn_confirm);
        if (!"".equals(confirmText)) {
            bt_confirm.setText(confirmText);
        }
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bidSectionAdapter.cancelPrice(bid);
                dialog.dismiss();
            }
        });
        Button bt_cancel = (Button) v.findViewById(R.id.btn_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.show();

    }

    /**
     * Shows the order contact's name and phone, plus a reserve phone. It returns the Dialog so the
     * caller can dismiss it later.
     */
    public static Dialog showCapacityOrderManagerPhoneDialog(Activity context, TransportOrderBean.Entity entry,
                                                             final View.OnClickListener listener1,
                                                             final View.OnClickListener listener2) {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        View v = context.getLayoutInflater().inflate(R.layout.dialog_capacity_order_manager_phone, null);
        Button btn_close = (Button) v.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_name.setText(entry.contact_name);
        TextView tv_warehouse_manager_phone = (TextView) v.findViewById(R.id.tv_warehouse_manager_phone);
        tv_warehouse_manager_phone.setText(entry.contact_phone);
        // Tapping the main phone passes the tapped TextView to listener1 and then closes the
        // dialog.
        tv_warehouse_manager_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener1.onClick(view);
                dialog.dismiss();
            }
        });

        // The reserve-phone tap calls listener2 even when reserve_phone is empty and the
        // placeholder text is shown, so listener2 must handle that case.
        TextView tv_alternative_phone = (TextView) v.findViewById(R.id.tv_alternative_phone);
        tv_alternative_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener2.onClick(view);
                dialog.dismiss();
            }
        });
        // An empty or null reserve_phone shows a placeholder text instead of a number.
        tv_alternative_phone.setText(TextUtils.isEmpty(entry.reserve_phone) ? "没有填写" : entry.reserve_phone);


        dialog.setContentView(v);
        dialog.show();
        return dialog;
    }

    /**
     * Reuses the contact-phone layout for a station's receiver. Both phone rows share listener1,
     * and the view's tag tells them apart: 1 for receive_phone, 2 for alternative_phone.
     */
    public static Dialog showReceivePhoneDialog(Activity context, final BidSectionDetailBean.Info.Line.Station station,
                                                final View.OnClickListener listener1) {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);

        View v = context.getLayoutInflater().inflate(R.layout.dialog_capacity_order_manager_phone, null);

        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        // Empty or null receiver fields show a placeholder, so the rows are never blank.
        tv_name.setText(TextUtils.isEmpty(station.receive_name) ? "客户没有填写" : station.receive_name);
        TextView receive_phone = (TextView) v.findViewById(R.id.tv_warehouse_manager_phone);
        receive_phone.setText(TextUtils.isEmpty(station.receive_phone) ? "客户没有填写" : station.receive_phone);
        receive_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on an empty phone does nothing: listener1 is not called and the dialog
                // stays open.
                if (!TextUtils.isEmpty(station.receive_phone)) {
                    // The tag is set on the tapped view just before the callback, so listener1 can
                    // read getTag() to pick which number to use.
                    view.setTag(1);
                    listener1.onClick(view);
                    dialog.dismiss();
                }
            }
        });


        Button btn_close = (Button) v.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_alternative_phone = (TextView) v.findViewById(R.id.tv_alternative_phone);
        tv_alternative_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the receive phone; tag 2 marks the alternative number.
                if (!TextUtils.isEmpty(station.alternative_phone)) {
                    view.setTag(2);
                    listener1.onClick(view);
                    dialog.dismiss();
                }
            }
        });
        tv_alternative_phone.setText(TextUtils.isEmpty(station.alternative_phone) ? "客户没有填写" : station.alternative_phone);
        dialog.setContentView(v);
        dialog.show();
        return dialog;
    }

    /**
     * Like showConfirmDialog, but the cancel label is always replaced with cancelMsg, with no
     * empty-string check.
     */
    public static void showConfirmDialogNew(Activity context, final IDialogClickListener iDialogClickListener,
                                            String message, String confirmText,String cancelMsg) {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        View v = context.getLayoutInflater().inflate(R.layout.layout_message_dialog, null);
        TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
        tv_message.setText(message);

        Button bt_confirm = (Button) v.findViewById(R.id.btn_confirm);
        if (!"".equals(confirmText)) {
            bt_confirm.setText(confirmText);
        }
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iDialogClickListener.onConfirm();
                dialog.dismiss();
            }
        });
        Button bt_cancel = (Button) v.findViewById(R.id.btn_cancel);
        bt_cancel.setText(cancelMsg);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iDialogClickListener.onCancel();
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        // Not cancelable, so Back and outside touches are ignored; only the two buttons close the
        // dialog, and each fires its callback.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Upgrade prompt built through the support AlertDialog.Builder. It shows the new version
     * string and message, and confirm/cancel map to onConfirm/onCancel.
     */
    public static void showUpgradeDialog(Activity context, final IDialogClickListener iDialogClickListener,
                                         String version, String message, String cancelMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AppDialog);
        View v = context.getLayoutInflater().inflate(R.layout.dialog_upgrade, null);
        builder.setView(v);
        // The dialog is created before the views are looked up. That works because the builder
        // holds this same inflated view v, so the lookups below still fill the shown content.
        final Dialog dialog = builder.create();
        TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
        tv_message.setText(message);
        TextView tv_new_app_version = (TextView) v.findViewById(R.id.tv_new_app_version);
        // The version is passed as a format argument to the dialog_new_app_version string
        // resource.
        tv_new_app_version.setText(context.getString(R.string.dialog_new_app_version,version));

        Button bt_confirm = (Button) v.findViewById(R.id.btn_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iDialogClickListener.onConfirm();
                dialog.dismiss();
            }
        });
        Button bt_cancel = (Button) v.findViewById(R.id.btn_cancel);
        bt_cancel.setText(cancelMsg);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iDialogClickListener.onCancel();
                dialog.dismiss();
            }
        });
        // Not cancelable, so the user must choose one of the buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Summary shown before a quote is submitted: start time, duration, distance, whether a return
     * to the warehouse is needed, vehicle notes, and the income. Confirm passes the button view on
     * to the listener.
     */
    public static void showQuoteConfirm(Activity context, final View.OnClickListener listener, BidSectionDetailBean.Info info,float income) {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        // Always two decimals, for example income 1234.5f is shown as 1234.50 followed by the
        // currency unit.
        DecimalFormat decimalFormat=new  DecimalFormat("0.00");
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        View v = context.getLayoutInflater().inflate(R.layout.dialog_quote_price_confirm, null);
        TextView tv_delivery_work_start_time = (TextView) v.findViewById(R.id.tv_delivery_work_start_time);
        TextView tv_delivery_spend_time = (TextView) v.findViewById(R.id.tv_delivery_spend_time);
        TextView tv_deliver_line_road_long = (TextView) v.findViewById(R.id.tv_deliver_line_road_long);
        TextView tv_is_need_back_warehouse = (TextView) v.findViewById(R.id.tv_is_need_back_warehouse);
        TextView tv_deliver_notice = (TextView) v.findViewById(R.id.tv_deliver_notice);
        TextView tv_deliver_income = (TextView) v.findViewById(R.id.tv_deliver_income);
        LinearLayout ll_deliver_notice=(LinearLayout)v.findViewById(R.id.ll_deliver_notice);
        tv_delivery_work_start_time.setText(info.work_start_date + " " + info.work_start_time);
        tv_delivery_spend_time.setText(info.bytime);
        // Distance text: if total_distance_max is "0" there is a single distance (or none);
        // otherwise a range is shown, for example total_distance "12" and total_distance_max "20"
        // give "12-20 公里".
        if ("0".equals(info.total_distance_max)) {
            // With no maximum and a distance of exactly "0.00", the field is left blank; any other
            // value goes through the st_text62 format string.
            if ("0.00".equals(info.total_distance)) {
                tv_deliver_line_road_long.setText("");
            } else {
                tv_deliver_line_road_long.setText(context.getString(R.string.st_text62,info.total_distance));
            }
        } else {
            String totalDistance = info.total_distance + "-" + info.total_distance_max + " 公里";
            tv_deliver_line_road_long.setText(totalDistance);
        }
        // Only the exact string "0" shows the "no" label; any other value, null included, shows
        // "yes".
        if ("0".equals(info.back_to_warehouse)) {
            tv_is_need_back_warehouse.setText("否");
        } else {
            tv_is_need_back_warehouse.setText("是");
        }
        // The whole notice row is hidden when getVanNeedInfo returns empty or null; otherwise its
        // result is computed a second time and shown.
        if(TextUtils.isEmpty(BidSectionDetailActivity.getVanNeedInfo(info))){
            ll_deliver_notice.setVisibility(View.GONE);
        }else{
            tv_deliver_notice.setText(BidSectionDetailActivity.getVanNeedInfo(info));
        }

        tv_deliver_income.setText(decimalFormat.format(income)+"元");
        Button btn_confirm = (Button) v.findViewById(R.id.btn_confirm);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the listener here, so the dialog is already closed when the
                // listener runs, even if it throws.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * GPS prompt whose checkbox state is passed to both callbacks through the boolean overloads
     * onConfirm(boolean) and onCancel(boolean).
     */
    public static void showGPSConfirmDialog(Activity context, final IDialogClickListener iDialogClickListener,
                                            String message, String confirmText) {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        View v = context.getLayoutInflater().inflate(R.layout.layout_gps_alert_dialog, null);
        final CheckBox cb_is_alert = (CheckBox) v.findViewById(R.id.cb_is_alert);
        TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
        // An empty message keeps the layout's default text; the same rule holds for confirmText
        // below.
        if (!"".equals(message)) {
            tv_message.setText(message);
        }

        Button bt_confirm = (Button) v.findViewById(R.id.btn_confirm);
        if (!"".equals(confirmText)) {
            bt_confirm.setText(confirmText);
        }
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is read at click time, so the value passed is whatever the user
                // left ticked when tapping.
                iDialogClickListener.onConfirm(cb_is_alert.isChecked());
                dialog.dismiss();
            }
        });

        Button bt_cacel = (Button) v.findViewById(R.id.btn_cancel);
        bt_cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iDialogClickListener.onCancel(cb_is_alert.isChecked());
                dialog.dismiss();
            }
        });

        // Outside touches are ignored, but the dialog stays cancelable by Back, which closes it
        // without calling either callback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Fixed-text dialog shown after a quote succeeds; all title, message and button texts come
     * from string resources.
     */
    public static void showQuotePriceSuccessDialog(Activity context, final IDialogClickListener2 iDialogClickListener) {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        View v = context.getLayoutInflater().inflate(R.layout.layout_message_quote_dialog, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText(context.getString(R.string.st_text57));
        TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
        tv_message.setText(context.getString(R.string.st_text60));
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // The message is copied into a SpannableStringBuilder so parts of it can be colored red
        // without changing the resource.
        SpannableStringBuilder builder = new SpannableStringBuilder(tv_message.getText().toString());
        // The spans use fixed character offsets 15–23 and 34–50 into the resolved st_text60 text.
        // That text must be at least 50 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        builder.setSpan(redSpan, 15, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.RED), 34, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_message.setText(builder);
        Button bt_confirm = (Button) v.findViewById(R.id.btn_confirm);
        bt_confirm.setText(context.getString(R.string.st_text58));
        Button bt_cacel = (Button) v.findViewById(R.id.btn_cancel);
        bt_cacel.setText(context.getString(R.string.st_text59));
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iDialogClickListener.onConfirm();
                dialog.dismiss();
            }
        });
        bt_cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iDialogClickListener.onCancel();
                dialog.dismiss();
            }
        });
        // Not cancelable, so the result always comes through onConfirm or onCancel.
        dialog.setCancelable(false);
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Two-choice dialog: bt_1 calls clickLeave and bt_2 calls clickQuit, each after the dialog is
     * dismissed. The dialog stays cancelable, so Back closes it with neither callback.
     */
    public static void showCapacityLeaveDialog(Activity context, String title, String bt1Text, String bt2Text,
                                               final ITransportLeaveDialogListener iTransportLeaveDialogListener) {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        View v = context.getLayoutInflater().inflate(R.layout.layout_capacity_leave_quit, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText(title);
        Button bt_1 = (Button) v.findViewById(R.id.bt_1);
        bt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                iTransportLeaveDialogListener.clickLeave();
            }
        });
        Button bt_2 = (Button) v.findViewById(R.id.bt_2);
        bt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                iTransportLeaveDialogListener.clickQuit();
            }
        });

        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Lets the user pick a navigation target: the order's warehouse through NavigationActivity, or
     * an external map app through a VIEW intent.
     */
    public static void showNavigationChooseDialog(final Activity activity, final TransportOrderBean.Entity entry) {
        // Built with the default AlertDialog theme, not R.style.AppDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_select_navi_destination, null);
        builder.setView(v);
        TextView tv_navi_warehouse = (TextView) v.findViewById(R.id.tv_navi_warehouse);
        TextView tv_navi_delivery_station = (TextView) v.findViewById(R.id.tv_navi_delivery_station);

        final AlertDialog dialog = builder.create();
        tv_navi_warehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // This listener is the one left on the warehouse row, since a view keeps only the last
        // OnClickListener set on it.
        tv_navi_warehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the in-app navigation screen with the district address and the warehouse
                // position parsed from the entry by AppUtil.
                NavigationActivity.startThisActivity(activity, entry.district_address,
                        AppUtil.parseWarehousePosition(entry));
                dialog.dismiss();
            }
        });
        tv_navi_delivery_station.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //skip to gaode
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // A custom-scheme URI that only a map app registered for that scheme can
                        // resolve.
                        Uri uri = Uri.parse("androidamap://myLocation?sourceApplication=beltaro");
                        intent.setData(uri);
                        // Checks that some app can handle the intent before starting it, so
                        // startActivity does not throw ActivityNotFoundException; otherwise a long
                        // toast tells the user the map app is missing.
                        if (AppUtil.isIntentAvailable(activity, intent)) {
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(activity, "用户没有安装高德地图，启动高德地图失败", Toast.LENGTH_LONG).show();
                        }
                // Dismisses whether or not the external app was launched.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
