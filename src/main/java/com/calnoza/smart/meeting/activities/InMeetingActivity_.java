/*
 * Subclass of InMeetingActivity that injects its collaborators, binds views and listeners, and
 * moves annotated methods onto the proper thread. init_ sets the application, chat adapter, error
 * handler, background task, bus, meeting helper and REST client before super.onCreate, so the base
 * onCreate can already use them. onCreate never sets content itself, so views are bound only when
 * the base class calls a setContentView overload, which fires onViewChanged. notifyChanged,
 * setBytes and the delayed SIP/H323 join run on the main thread. resample and meetingEnd run on
 * the background executor, which passes failures to the default uncaught exception handler.
 */
package com.calnoza.smart.meeting.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.ChatMessageAdapter_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.calnoza.smart.meeting.utils.MeetingHelp_;
import com.leo.zoomhelper.model.SocketModel;
import com.squareup.otto.Subscribe;
import com.belrozo.videobox.view.video.VideoView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InMeetingActivity_
    extends InMeetingActivity
    implements HasViews, OnViewChangedListener
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs while this instance's notifier is current, so the listener it registers
        // attaches here. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T
        extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Every collaborator is assigned before super.onCreate, so none is null inside the base
     * onCreate. MyRestClient_ is constructed anew for each activity instance.
     */
    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        chatMessageAdapter = ChatMessageAdapter_.getInstance_(this);
        myErrorHandler = MyErrorHandler_.getInstance_(this);
        myBackgroundTask = MyBackgroundTask_.getInstance_(this);
        ottoBus = OttoBus_.getInstance_(this);
        meetingHelp = MeetingHelp_.getInstance_(this);
        myRestClient = new MyRestClient_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Views missing from the layout stay null and their listeners are skipped. fl_collapse_expend
     * is used only for its click listener and is not kept in a field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        txt_Chinese = ((RadioButton) hasViews.internalFindViewById(R.id.txt_Chinese));
        txt_English = ((RadioButton) hasViews.internalFindViewById(R.id.txt_English));
        videoView = ((VideoView) hasViews.internalFindViewById(R.id.videoView));
        ll_words = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_words));
        img_collapse_expend = ((ImageView) hasViews.internalFindViewById(R.id.img_collapse_expend));
        img_sip = ((ImageView) hasViews.internalFindViewById(R.id.img_sip));
        View view_fl_collapse_expend = hasViews.internalFindViewById(R.id.fl_collapse_expend);
        if (img_sip!= null) {
            img_sip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InMeetingActivity_.this.img_sip();
                }

            });
        }
        if (view_fl_collapse_expend!= null) {
            view_fl_collapse_expend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InMeetingActivity_.this.fl_collapse_expend();
                }

            });
        }
        // Returning true marks every touch as consumed, so the RecyclerView's own onTouchEvent
        // never receives the events this listener sees.
        if (recyclerView!= null) {
            recyclerView.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    InMeetingActivity_.this.recyclerView(view, motionEvent);
                    return true;
                }

            });
        }
        // Only txt_Chinese reports checked changes, and isChecked is passed through unchanged.
        // txt_English is bound but gets no listener here.
        if (txt_Chinese!= null) {
            txt_Chinese.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    InMeetingActivity_.this.txt_Chinese(isChecked);
                }

            });
        }
    }

    /**
     * Always posted with a 1500 ms delay, even from the main thread, so the base join runs at
     * least 1.5 seconds after the call.
     */
    @Override
    public void joinSipOrH323MeetingDelay() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InMeetingActivity_.super.joinSipOrH323MeetingDelay();
            }

        }, 1500L);
    }

    /**
     * On the main thread the base method runs at once, synchronously. From any other thread it is
     * posted to the UI thread with no delay and the caller returns before it runs.
     */
    @Override
    public void setBytes() {
        Thread currentThread = Thread.currentThread();
        Looper mainLooper = Looper.getMainLooper();
        if ((mainLooper.getThread()) == currentThread) {
            super.setBytes();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    InMeetingActivity_.super.setBytes();
                }

            }, 0L);
        }
    }

    /**
     * Always posted, even from the main thread, so the base handler runs after the current
     * message. The event reference is captured as final for the Runnable.
     */
    @Override
    public void notifyChanged(final SocketModel messageEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InMeetingActivity_.super.notifyChanged(messageEvent);
            }

        }, 0L);
    }

    /**
     * Runs off the main thread with id and serial "resample". Tasks sharing a serial key run one
     * after another, so resample calls do not overlap.
     */
    @Override
    public void resample(final byte[] bytes) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("resample", 0L, "resample") {


            @Override
            public void execute() {
                try {
                    InMeetingActivity_.super.resample(bytes);
                } catch (Throwable e) {
                    // A failure is passed to the default handler, so it surfaces as an uncaught
                    // exception rather than being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The empty id and serial mean this task is not queued behind other tasks and may run
     * alongside them.
     */
    @Override
    public void meetingEnd() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InMeetingActivity_.super.meetingEnd();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Subscribe
    @Override
    public void endMeeting(String action) {
        super.endMeeting(action);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        public Fragment fragment_;
        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InMeetingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), InMeetingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), InMeetingActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Same starter order as the other builders: support fragment, platform fragment, Activity
         * context, else a plain start that returns no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

    /**
     * Per-instance notifier, made current during onCreate and fired by each setContentView
     * overload.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

}
