package com.dallezo.androidvideocalling.logic.service;

import android.os.Handler;

import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Work posted to a handler. On the handler's thread it runs initialize, then isAllowed, then
 * execute.
 */
public abstract class AbstractAsyncExecutor implements Runnable {

    public static final Logger LOG = LoggerFactory.getLogger(AbstractAsyncExecutor.class);

    public Handler handler;
    public String calleeName;

    public AbstractAsyncExecutor(Handler handler, String calleeName) {
        this.calleeName = calleeName;
        this.handler = handler;
    }

    /**
     * Don't override that method. Implement isAllowed() if necessary.
     */
    @Override
    public final void run() {
        LOG.trace("AbstractAsyncExecutor(" + calleeName + "): begin");

        // Only execute sits inside the try, so exceptions from initialize or isAllowed reach the
        // handler's thread.
        initialize();
        if(!isAllowed()) {
            // A refused run logs no end trace.
            return;
        }

        LOG.trace(calleeName + ".run()");
        try {
            execute();
        } catch (IllegalControllerStateException | IllegalHelperStateException | RuntimeException e) {
            LOG.error(calleeName, e);
        }
        LOG.trace("AbstractAsyncExecutor(" + calleeName + "): end");
    }

    public void invoke() {
        // handler must be non-null. The work runs later on the handler's thread, not inside
        // invoke.
        handler.post(this);
    }

    /**
     * Method is called first. Extend it to initialize required objects.
     */
    public abstract void initialize();

    /**
     * Method is called second. Indicates whether execute() may run.
     */
    public abstract boolean isAllowed();

    /**
     * Method is called last, if allowed. Implement desired action here
     */
    public abstract void execute() throws IllegalControllerStateException, IllegalHelperStateException;
}
