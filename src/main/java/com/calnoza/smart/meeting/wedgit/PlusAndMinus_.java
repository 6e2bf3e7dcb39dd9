/*
 * Subclass that performs the layout inflation and view binding that PlusAndMinus declares through
 * annotations. Each constructor registers the instance as a listener on its own notifier;
 * onFinishInflate then inflates plus_and_minus into the view once and fires that notifier, which
 * calls onViewChanged. onViewChanged looks up the buttons and edit box, routes clicks and text
 * changes to the parent's handlers and finally runs afterView to set the initial button states.
 * The static build methods call onFinishInflate themselves for views created in code rather than
 * from a layout file.
 */
package com.calnoza.smart.meeting.wedgit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlusAndMinus_
    extends PlusAndMinus
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice, since build calls onFinishInflate by hand and the
     * framework may call it as well.
     */
    public boolean alreadyInflated_ = false;

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PlusAndMinus_(Context context) {
        super(context);
        init_();
    }

    public PlusAndMinus_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PlusAndMinus_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static PlusAndMinus build(Context context) {
        PlusAndMinus_ instance = new PlusAndMinus_(context);
        // A view created in code never gets onFinishInflate from the framework, so it is called
        // here to inflate and bind the children.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            LinearLayout.inflate(getContext(), R.layout.plus_and_minus, this);
            // Triggers onViewChanged for this view, which fills the view fields before the
            // parent's onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one so the registration below
        // lands on it, then restores the previous notifier so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static PlusAndMinus build(Context context, AttributeSet attrs) {
        PlusAndMinus_ instance = new PlusAndMinus_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PlusAndMinus build(Context context, AttributeSet attrs, int defStyleAttr) {
        PlusAndMinus_ instance = new PlusAndMinus_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing view leaves its field null, and the matching listener setup below is skipped.
        btn_minus = ((Button) hasViews.internalFindViewById(R.id.btn_minus));
        btn_plus = ((Button) hasViews.internalFindViewById(R.id.btn_plus));
        edt_count = ((EditText) hasViews.internalFindViewById(R.id.edt_count));
        if (btn_minus!= null) {
            btn_minus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlusAndMinus_.this.btn_minus();
                }

            }
            );
        }
        if (btn_plus!= null) {
            btn_plus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlusAndMinus_.this.btn_plus();
                }

            }
            );
        }
        {
            TextView view_edt_count = ((TextView) hasViews.internalFindViewById(R.id.edt_count));
            if (view_edt_count!= null) {
                // Only the after-change callback is used; it hands the editable to the parent,
                // which may modify it in place.
                view_edt_count.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        PlusAndMinus_.this.edt_count(s);
                    }

                }
                );
            }
        }
        // Runs last so the button states are set from the initial count after all views are bound.
        afterView();
    }

}
