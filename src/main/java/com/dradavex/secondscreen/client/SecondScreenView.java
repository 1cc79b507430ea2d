/*
 * Hosts a session's controls in a FrameLayout, showing an optional loading layout until they are
 * ready. bindToSession attaches a session; once the view has a nonzero size, it requests a control
 * scheme sized to the view. The session then either streams scheme data as "testXML" byte chunks,
 * which ControlSchemeParseTask parses into a native ControlView, or supplies a URL that
 * WebControls loads. "updateXML" chunks are applied to the native builder, and any that arrive
 * before the builder exists are queued and applied once it is built. reset detaches everything so
 * another session can be bound.
 */
package com.dradavex.secondscreen.client;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dradavex.secondscreen.client.channel.ByteChannel;
import com.dradavex.secondscreen.client.controls.basic.ButtonInputHandler;
import com.dradavex.secondscreen.client.controls.basic.ControlView;
import com.dradavex.secondscreen.client.controls.basic.ControlViewBuilder;
import com.dradavex.secondscreen.client.controls.parser.ControlScheme;
import com.dradavex.secondscreen.client.controls.parser.ControlSchemeParseTask;
import com.dradavex.secondscreen.client.controls.parser.ControlSchemeParser;
import com.dradavex.secondscreen.client.controls.parser.ParseDelegate;
import com.dradavex.secondscreen.client.controls.web.WebControls;
import com.dradavex.secondscreen.client.controls.web.WebControlsDelegate;
import com.dradavex.secondscreen.client.model.ByteChunk;
import com.dradavex.secondscreen.client.session.ControlsUrlListener;
import com.dradavex.secondscreen.client.session.InternalSession;
import com.dradavex.secondscreen.client.util.ExecutorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the main view class for the Second Screen SDK. This class should be integrated in any
 * Activity that uses the Second Screen service.
 *
 * This class is responsible for the following:
 * <ul>
 * <li>Showing a progress view while controls are loaded and parsed.
 * <li>Showing the native or web controls once they are ready.
 * </ul>
 * The optional attributes <i>progress_bar</i> and <i>loading_layout</i> of the <i>SecondScreenView</i> tag
 * select the progress bar and the loading layout.
 */
public class SecondScreenView extends FrameLayout {

    private static final String TAG = "SecondScreenView";
    /**
     * -1 means no loading layout; addLoadingView requires a positive id.
     */
    private int mLoadingLayoutResource = -1;
    private int mProgressBarId = android.R.id.progress;

    private ProgressBar mProgressBar;

    private InternalSession mSession;
    /**
     * Limits requestControlScheme to one request per binding; reset clears it.
     */
    private boolean mControlSchemeRequested;
    private ControlViewBuilder mControlBuilder;
    /**
     * Raw update payloads that arrive before mControlBuilder exists, applied in arrival order once
     * the scheme is built.
     */
    private final List<byte[]> mPendingControlUpdates = new ArrayList<byte[]>();
    private ControlSchemeParseTask mParseTask;

    private final InternalParseDelegate mParseDelegate = new InternalParseDelegate();
    private final InternalUrlListener mUrlListener = new InternalUrlListener();
    private final InternalByteChannelDelegate mByteChannelDelegate = new InternalByteChannelDelegate();
    private final InternalWebControlsDelegate mWebControlsDelegate = new InternalWebControlsDelegate();

    private WebControls mWebControls;

    /**
     * Without attributes the loading layout id stays -1, so no loading view is ever shown.
     */
    public SecondScreenView( final Context context )
    {
        super( context );
    }

    public SecondScreenView( final Context context, final AttributeSet attrs )
    {
        super( context, attrs );
        parseAttrs(attrs);
    }

    public SecondScreenView( final Context context, final AttributeSet attrs, final int defStyle )
    {
        super( context, attrs, defStyle );
        parseAttrs(attrs);
    }

    /**
     * Missing attributes keep the current defaults, because those are passed as the fallback
     * values.
     */
    private void parseAttrs( final AttributeSet attrs )
    {
        mLoadingLayoutResource = attrs.getAttributeResourceValue("http://dradavex.com/secondscreen", "loading_layout", mLoadingLayoutResource);
        mProgressBarId = attrs.getAttributeResourceValue("http://dradavex.com/secondscreen", "progress_bar", mProgressBarId);

        if(isInEditMode()) {
            addLoadingView();
        }
    }

    private void addLoadingView()
    {
        // the loading layout can only be inflated when one was given
        if(mLoadingLayoutResource > 0 && mProgressBarId > 0) {
            final Context context = getContext();
            if(context != null) {
                final View progressView = LayoutInflater.from(context).inflate(mLoadingLayoutResource, null);
                addView(progressView);
                // Searches this view's whole tree. It yields null if the id is absent, and every
                // later use null-checks mProgressBar.
                mProgressBar = (ProgressBar) findViewById(mProgressBarId);
            }
        }
    }

    /**
     * Rebinding the same session does nothing. A different session first goes through reset, which
     * empties the view, so the loading view is added again. If the view is not yet laid out, the
     * request is deferred to onSizeChanged.
     */
    void bindToSession( final InternalSession session )
    {
        if(session != mSession) {
            if(mSession != null) {
                reset();
            }

            if(this.getChildCount() == 0) {
                addLoadingView();
            }

            mSession = session;
            mSession.setControlsView(this);
            requestControlScheme();
        }
    }

    /**
     * Cancels parsing and cleans up both kinds of controls, then detaches every listener this view
     * installed on the session. Afterwards the view can be bound again.
     */
    public void reset()
    {
        removeAllViews();
        mProgressBar = null;
        if(mParseTask != null) {
            mParseTask.cancel();
            mParseTask = null;
        }

        if(mWebControls != null) {
            mWebControls.cleanUp();
            mWebControls = null;
        }

        if(mControlBuilder != null) {
            mControlBuilder.cleanUp();
            mControlBuilder = null;
        }

        if(mSession != null) {
            final InternalSession session = mSession;
            mSession = null;

            // Works on a local copy because mSession is already cleared at this point.
            session.setByteChannelDelegate(null);
            session.setControlsUrlListener(null);
            session.setMessageToJsListener(null);
            session.setControlsView(null);
        }

        mPendingControlUpdates.clear();
        mControlSchemeRequested = false;
    }

    /**
     * Retries the request once the first layout gives a size. Later resizes do nothing, so the
     * controls keep the size first requested.
     */
    @Override
    protected void onSizeChanged( final int w, final int h, final int oldw, final int oldh )
    {
        super.onSizeChanged( w, h, oldw, oldh );
        requestControlScheme();
    }

    /**
     * Keeps child views' state from being saved or restored.
     */
    @Override
    protected void dispatchSaveInstanceState( final SparseArray< Parcelable > container )
    {
        // don't save instance states
    }

    @Override
    protected void dispatchRestoreInstanceState( final SparseArray< Parcelable > container )
    {
        // don't restore instance states
    }

    /**
     * Parses synchronously on the calling thread, unlike the initial scheme. It needs
     * mControlBuilder and mSession to be set, and it then tells the host over RPC that the update
     * was parsed.
     */
    private void parseControlUpdate(final byte[] data)
    {
        final ControlSchemeParser parser = new ControlSchemeParser();
        final ControlScheme scheme = parser.parseFromData(data);
        mControlBuilder.update(scheme);
        mSession.getRpcSender().sendInvoke("onUpdateParsed");
    }

    private void requestControlScheme() {
        // Width and height are 0 before the first layout.
        boolean enoughSize = getWidth() > 0 && getHeight() > 0;
        if(!mControlSchemeRequested && mSession != null && enoughSize) {
            final int width = getWidth();
            final int height = getHeight();
            Log.d(TAG, "requesting control scheme: (" + width + "," + height + ")");
            // Installs the delegates just before the request so the responses are routed to this
            // view.
            mSession.setByteChannelDelegate(mByteChannelDelegate);
            mSession.setControlsUrlListener(mUrlListener);
            mSession.requestControlScheme(width, height);
            mControlSchemeRequested = true;
        }
    }

    /**
     * Skips the work when the view is already the only child. For example, onWebControlsLoaded and
     * onWebControlsReady both pass the same web view, so the second call changes nothing.
     */
    private void setControlView(final View controlView)
    {
        // If control view is already set, we don't need to re-add it
        if(!(getChildCount() == 1 && getChildAt(0) == controlView)) {
            this.removeAllViews();
            this.addView(controlView);
            // The loading layout is gone, so later progress callbacks do nothing.
            mProgressBar = null;
        }
    }

    private class InternalParseDelegate implements ParseDelegate {

        /**
         * Turns sensors on only when the scheme asks for them and never turns them off. Queued
         * updates are applied to the new builder before its view is shown and the session is told
         * the scheme was parsed.
         */
        @Override
        public void handleControlScheme( final ControlScheme scheme ) {
            if(scheme.isAccelerometerEnabled()) {
                mSession.enableAccelerometer( true );
            }

            if(scheme.isTouchEnabled()) {
                mSession.enableTouch(true);
            }

            mControlBuilder = new ControlViewBuilder(getContext(), new ButtonInputHandler(mSession.getRpcSender()));
            mControlBuilder.setDpadHandler(mSession.getDpadHandler());
            mControlBuilder.setSliderHandler(mSession.getSliderHandler());

            final ControlView newControlView = mControlBuilder.build(scheme);
            for(final byte[] pendingControlUpdate : mPendingControlUpdates) {
                parseControlUpdate(pendingControlUpdate);
            }
            mPendingControlUpdates.clear();

            newControlView.setTransformedTouchListener(mSession.getTouchListener());
            setControlView(newControlView);
            mSession.sendControlSchemeParsed();
        }

        @Override
        public void setParseProgress( int percent )
        {
            // Parse progress is a percentage, so the maximum is reset to 100.
            if(mProgressBar != null) {
                mProgressBar.setMax( 100 );
                mProgressBar.setProgress(percent);
            }
        }
    }

    private class InternalByteChannelDelegate implements ByteChannel.Delegate {

        @Override
        public void onByteChunkProgress( final ByteChunk byteChunk ) {
            // Only the main scheme drives download progress, shown as secondary progress. For
            // example, totalSize 1000 with startByte 600 and chunkSize 200 gives 800 of 1000.
            if ( byteChunk.setId.equals( "testXML" ) && mProgressBar != null) {
                mProgressBar.setMax( byteChunk.totalSize);
                mProgressBar.setSecondaryProgress(byteChunk.startByte + byteChunk.chunkSize);
            }
        }

        @Override
        public void onByteChunkComplete( final ByteChunk completeChunk, final byte[] completeData ) {
            if(completeChunk.setId.equals( "testXML" )) {
                if(mProgressBar != null) {
                    mProgressBar.setMax( completeChunk.totalSize);
                    mProgressBar.setSecondaryProgress(completeChunk.startByte + completeChunk.chunkSize);
                }

                if(mParseTask != null) {
                    mParseTask.cancel();
                }
                // Parses at the view's current size and reports back through mParseDelegate.
                mParseTask = new ControlSchemeParseTask(completeData, mParseDelegate, getWidth(), getHeight());
                ExecutorUtils.execute(mParseTask);
            } else if(completeChunk.setId.equals( "updateXML" ) ) {
                if(mControlBuilder != null) {
                    parseControlUpdate( completeData );
                } else {
                    mPendingControlUpdates.add(completeData);
                }
            }
        }
    }

    private class InternalUrlListener implements ControlsUrlListener {

        @Override
        public void onControlsUrl( final String url ) {
            // The web path: WebControls reports its progress, readiness and failure to
            // mWebControlsDelegate.
            mWebControls = new WebControls(getContext(), mSession.getRpcSender(), mWebControlsDelegate);
            mWebControls.load(url);
        }
    }

    private class InternalWebControlsDelegate implements WebControlsDelegate {

        /**
         * Shows the web view and links JavaScript messaging in both directions. Like the native
         * path, it then tells the session the controls are parsed.
         */
        @Override
        public void onWebControlsReady() {
            setControlView(mWebControls.getView());
            mWebControls.onMessageToJs(mSession);
            mSession.setMessageToJsListener(mWebControls);
            mSession.sendControlSchemeParsed();
        }

        @Override
        public void onWebControlsLoaded() {
            // Shows the web view as soon as it has loaded, before it reports ready.
            setControlView(mWebControls.getView());
        }

        @Override
        public void onWebControlsLoadFailed() {
            // Reports the failure to the session; the loading view stays in place.
            mSession.onFailedToLoadControls();
        }

        @Override
        public void onWebControlsProgress( int progress ) {
            if ( mProgressBar != null )
            {
                mProgressBar.setMax( 100 );
                mProgressBar.setProgress( progress );
            }
        }
    }
}
