/*
 * Payment screen for either a new purchase (no Room extra) or a renewal of the given Room. A
 * horizontal list offers PayPreModel.innerC price options. The chosen option and the quantity from
 * the plus/minus widget are pushed into the Payment bean, and the total shown in txt_pay is price
 * times count. Pressing pay calls checkout only once an option is chosen. The payment callback
 * either refreshes user info and opens the success screen with request code 1111, or shows a
 * failure toast, and a RESULT_OK from that screen finishes this one.
 */
package com.calnoza.smart.meeting.activities;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.PayAdapter;
import com.calnoza.smart.meeting.bean.Payment;
import com.calnoza.smart.meeting.items.PayPreItemView;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.calnoza.smart.meeting.wedgit.PlusAndMinus_;
import com.leo.commontools.KeyboardChangeListener;
import com.leo.commontools.TimeUtils;
import com.leo.commontools.ToastUtils;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.PayPreModel;
import com.leo.model.Room;
import com.leo.statusbar.flyn.Eyes;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.acitivty_pay)
public class PayActivity extends BaseRecyclerViewActivity<PayPreModel.innerC, PayPreItemView> {

    /**
     * This is the chosen price option. It stays null until an item is clicked or a selection event
     * arrives, and until then pay and price updates do nothing.
     */
    public PayPreModel.innerC innerC;
    @Bean
    public Payment payment;
    @ViewById
    public TextView txt_pay, txt_room_number, txt_time, txt_buy_time,
            txt_room_name;
    @ViewById
    public PlusAndMinus_ txt_plus_minus;
    @ViewById
    public RelativeLayout rl_plus_minus, rl_bottom;
    @ViewById
    public LinearLayout ll_header, rl_renewal_header;
    @Extra
    public Room room;
    @Bean
    public OttoBus ottoBus;
    @Bean
    public MyBackgroundTask myBackgroundTask;
    @ViewById
    public MyTitleBar myTitleBar;
    @ViewById
    public Button pay;

    @Bean
    public void setAdapter(PayAdapter adapter) {
        // The wrap_content params are set on the adapter before it is stored, so the horizontal
        // rows are sized to their content.
        adapter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.myAdapter = adapter;
    }

    @Override
    public void afterBaseRecyclerView() {
        //沉浸式状态栏
        Eyes.setStatusBarColor(PayActivity.this, ContextCompat.getColor(this, R.color.white), true);
        //键盘弹出时隐藏底部栏
        new KeyboardChangeListener(this).setKeyBoardListener((isShow, keyboardHeight) -> rl_bottom.setVisibility(isShow ? View.GONE : View.VISIBLE));
        myTitleBar.setLeftTextOnClickListener(view -> onBackPressed());
        // The bus is registered here and unregistered in onDestroy.
        ottoBus.register(this);
        myAdapter.loadData();
        // A click clears every item's flag and marks the clicked one. All rows are then rebound
        // with the "Leo" payload so they can redraw only the selection.
        myAdapter.setmOnItemClickListener(((viewHolder, data, position) -> {
            for (PayPreModel.innerC item : myAdapter.getData()) {
                item.setSelected(false);
            }
            data.setSelected(true);
            myAdapter.notifyItemRangeChanged(0, myAdapter.getItemCount(), "Leo");
            innerC = data;
            payment.setInnerC(innerC);
            // For example, a price of "12.5" with a count of 3 shows "37.50".
            setPrice(payment.getCount());
        }));

        payment.setPaymentCallback(isSuccess -> {
            if (isSuccess) {
                myBackgroundTask.getUserInfo();
                // The displayed total is passed to the success screen, and 1111 matches the
                // request code handled in toFinish.
                PaySuccessActivity_.intent(PayActivity.this).price(txt_pay.getText().toString()).startForResult(1111);
                overridePendingTransition(R.anim.out_from_left, R.anim.in_from_right);
            } else {
                ToastUtils.showToast(PayActivity.this, R.string.pay_failure);
            }
        });

        // A null room means a new purchase, which shows the quantity stepper and the purchase
        // header. A room means a renewal with a fixed room and its renewal header.
        if (room == null) {
            rl_plus_minus.setVisibility(View.VISIBLE);
            ll_header.setVisibility(View.VISIBLE);
            rl_renewal_header.setVisibility(View.GONE);
        } else {
            rl_plus_minus.setVisibility(View.GONE);
            ll_header.setVisibility(View.GONE);
            rl_renewal_header.setVisibility(View.VISIBLE);
            payment.setRoomNumber(room.getSsMeetingRoomCode());
            txt_room_number.setText(room.getSsMeetingRoomCode());
            txt_room_name.setText(room.getSsRoomName());
            String startTime = getString(R.string.start_date) + ":" + TimeUtils.getTime(room.getSsStartTime(), "yyyy-MM-dd");
            txt_buy_time.setText(startTime);

            // The remaining days are rounded up: an end time 36 hours away gives 1.5 and shows 2.
            // An end up to a day in the past shows 0, and one further back shows a negative
            // number.
            int remaining = (int) Math.ceil((room.getSsEndTime() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000f));
            txt_time.setText(getString(R.string.remaining_time, remaining));
            myTitleBar.setTitle(R.string.renewal_room);
        }
        // The stepper's starting count is copied in, so payment has a count before the first
        // change.
        payment.setCount(txt_plus_minus.getCount());
        txt_plus_minus.setPlusMinusChangeListener((text, integer) -> {
            payment.setCount(integer);
            if (innerC != null) {
                setPrice(integer);
            }
            // Pay is enabled only for a positive count, while the price is recomputed only once an
            // option exists.
            pay.setEnabled(integer > 0);
        });
    }

    @SuppressLint("DefaultLocale")
    private void setPrice(int integer) {
        // getSsPrice must be a numeric string, or Float.valueOf throws NumberFormatException.
        float price = Float.valueOf(innerC.getSsPrice()) * integer;
        // The total is shown with two decimals in the default locale, so the decimal separator can
        // be a comma.
        txt_pay.setText(String.format("%.2f", price));

    }

    @OnActivityResult(1111)
    public void toFinish(int resultCode) {
        // Any other result code, including a cancel from the success screen, keeps this screen
        // open.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Subscribe
    public void selected(PayPreModel.innerC innerC) {
        this.innerC = innerC;
        payment.setInnerC(innerC);
        txt_pay.setText(innerC.getSsPrice());
    }

    @Click
    public void pay() {
        // Without a chosen option, pressing pay does nothing.
        if (innerC != null)
            payment.checkout();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The options scroll horizontally in their normal order.
        return new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void finish() {
        // The exit transition must follow finish directly.
        super.finish();
        overridePendingTransition(R.anim.nothing_todo, R.anim.top_to_bottom);
    }

    @Override
    public void onDestroy() {
        // Payment is finished and the bus unregistered when the screen goes, also when it is
        // recreated.
        payment.finish();
        ottoBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The payment bean gets onResume before the activity's own resume logic runs.
        payment.onResume();
        super.onResume();
    }

}
