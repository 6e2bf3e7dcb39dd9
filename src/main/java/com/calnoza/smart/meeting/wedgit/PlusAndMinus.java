/*
 * Number stepper view holding a count from 1 to 99, changed by minus and plus buttons or by typing
 * into an edit box. The buttons only write new text into the box; the text watcher handler
 * edt_count then clamps the value, stores it in count, notifies the listener and refreshes which
 * buttons are enabled. The views are bound through annotations, so the handlers only work once
 * afterView has run.
 */
package com.calnoza.smart.meeting.wedgit;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.listener.PlusMinusChangeListener;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.StringUtils;

@EViewGroup(R.layout.plus_and_minus)
public class PlusAndMinus extends LinearLayout {

    @ViewById
    public Button btn_minus;
    @ViewById
    public Button btn_plus;
    @ViewById
    public EditText edt_count;

    /**
     * Current value; starts at 1 and is only changed by edt_count, which the buttons and setCount
     * reach by writing text.
     */
    public int count = 1;
    public PlusMinusChangeListener plusMinusChangeListener;
    public Context context;

    public PlusAndMinus(Context context) {
        super(context);
        this.context = context;
    }

    public PlusAndMinus(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PlusAndMinus(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @AfterViews
    public void afterView() {
        //最小为1，初始禁用减键
        btn_minus.setEnabled(count > 1);
        //最大为99
        btn_plus.setEnabled(count < 99);
    }

    @Click
    public void btn_minus() {
        // The guard stops the value going below 1 even if the disabled button is triggered anyway.
        if (count > 1) {
            count--;
            edt_count.setText(String.valueOf(count));
        }
    }

    @Click
    public void btn_plus() {
        if (count < 99) {
            count++;
            edt_count.setText(String.valueOf(count));
        }
    }

    /**
     * 在方法名前面添加AfterTextChange注解
     * 表示edt_count输入框中文本发生变化后，需要执行的方法中的代码
     * s 表示edt_count框中变化后的文本
     */
    @AfterTextChange
    public void edt_count(Editable s) {
        // Because this runs after a text change, every replace or append below re-enters this
        // method; the second pass finds text and count equal and changes nothing more.
        String AfterText = s.toString();
        //当edt_count框中输入框中内容为空时
        if (StringUtils.isEmpty(AfterText)) {
            //将count清零
            count = 0;
            //将count值保存到edt_count输入框内
            s.append(String.valueOf(count));
        } else {
            // For example, typing 150 sets count to 99 and rewrites the box as 99; the re-entered
            // pass then sees 99 equal to count and stops.
            int afterTextInt = Integer.valueOf(AfterText);
            //当输入的值比右边界大时
            if (afterTextInt > 99) {
                //count等于右边界
                count = 99;
                //edt_count输入框中显示count值
                s.replace(0, s.length(), String.valueOf(count));

            }
//当count小于0时
            else if (count < 0) {
                //count等于左边界
                count = 1;
                //edt_count输入框中显示count值
                s.replace(0, s.length(), String.valueOf(count));

            } else if (count != afterTextInt) {
                // Normal in-range input: the count follows the typed value and the text is
                // rewritten in its plain number form.
                count = afterTextInt;
                s.replace(0, s.length(), String.valueOf(count));
            }
        }
        // The listener may be called more than once per edit, once by each re-entered pass as well
        // as by the outer call.
        if (plusMinusChangeListener != null) {
            plusMinusChangeListener.onChanged(edt_count, count);
        }
        //重新定义按键状态
        btn_minus.setEnabled(count > 1);
        btn_plus.setEnabled(count < 99);
        // Keeps the cursor at the end after the text was rewritten.
        edt_count.setSelection(s.length());
    }

    public void setPlusMinusChangeListener(PlusMinusChangeListener plusMinusChangeListener) {
        this.plusMinusChangeListener = plusMinusChangeListener;
    }

    public void setCount(int count) {
        // Only sets the text; count itself is updated by the text watcher, after the same clamping
        // as typed input.
        edt_count.setText(String.valueOf(count));
    }

    public int getCount() {
        return count;
    }
}
