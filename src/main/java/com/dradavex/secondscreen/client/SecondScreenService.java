/*
 * Runs as an Android bound service that owns the client's peer connection and its registry
 * connection, and tracks at most one connected host with its session. onCreate builds the local
 * device, starts a SmartConnection whose device events come back through handleConnect and
 * handleDisconnect, then connects to the registry, whose host-list and failure callbacks fan out
 * to registered listeners. connectToHost records a pending host, asks the registry for a
 * connection and arms a 15-second timeout message. A peer connection clears the pending host and
 * creates the session; a timeout or registry failure reports a failure and republishes the host
 * list.
 */
package com.dradavex.secondscreen.client;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.dradavex.secondscreen.client.device.AddressSource;
import com.dradavex.secondscreen.client.device.Device;
import com.dradavex.secondscreen.client.device.DeviceListener;
import com.dradavex.secondscreen.client.device.LocalDevice;
import com.dradavex.secondscreen.client.net.RegistryConnection;
import com.dradavex.secondscreen.client.net.SmartConnection;
import com.dradavex.secondscreen.client.net.VersionFailureHandler;
import com.dradavex.secondscreen.client.net.WifiStatus;
import com.dradavex.secondscreen.client.session.GameSession;
import com.dradavex.secondscreen.client.session.SessionAbortHandler;
import com.dradavex.secondscreen.client.util.DeviceInfo;
import com.dradavex.secondscreen.client.util.ExecutorUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SecondScreenService extends Service
{
   /**
    * Message code for the connect timeout. InternalHandler does not check msg.what, so it treats
    * every message it receives as a timeout.
    */
   private static final int CONNECT_TIMEOUT = 1;
   /**
    * Timeout delay in milliseconds: 15000 ms is 15 seconds.
    */
   private static final int CONNECT_TIMEOUT_DELAY = 15000;

   private final IBinder mBinder = new SecondScreenBinder();
   /**
    * Notified on registry host-list changes and after a pending connect fails or times out. Being
    * an ArrayList, it allows duplicates, so a listener added twice is notified twice.
    */
   private final Collection<HostListListener> hostListListeners = new ArrayList<HostListListener>();

   /**
    * Set and cleared together with mHostDevice in handleConnect and handleDisconnect, so it is
    * non-null exactly while a host is connected.
    */
   private HostSessionImpl mSession;
   private RegistryConnection mRegistryConnection;
   /**
    * Host requested by connectToHost. isConnectingToHost and pendingHostTimeout compare it by
    * reference, while handleHostConnectFailed compares it by id.
    */
   private HostInfo mPendingHost;

   private Device mHostDevice;
   private LocalDevice mLocalDevice;
   private SmartConnection mConnection;

   private final CompositeConnectListener mConnectListener = new CompositeConnectListener();
   private final CompositeDisconnectListener mDisconnectListener = new CompositeDisconnectListener();

   private final Handler mHandler = new InternalHandler(this);

   @Override
   public IBinder onBind( Intent intent )
   {
      return mBinder;
   }

   @Override
   public void onCreate()
   {
      TypeRegistryBuilder.init();

      final SecondScreenConfig config = SecondScreen.getCurrentConfig();
      mLocalDevice = new LocalDevice(config.getClientName(), DeviceInfo.getDeviceId(this), new AddressSource(this));
      // Device events from this connection reach handleConnect and handleDisconnect, and version
      // mismatches reach the connect listeners.
      mConnection = new SmartConnection(new DeviceListenerImpl(), mLocalDevice, new VersionFailureHandlerImpl());
      mConnection.start();

      final WifiStatus status = WifiStatus.fromContext( this );
      mRegistryConnection = new RegistryConnection(config.getRegistryHostname(), config.getRegistryPort(),
            config.getRed5AppName());
      mRegistryConnection.setLocalDevice(mLocalDevice);
      mRegistryConnection.setDelegate(new RegistryListener());
      mRegistryConnection.setWifiStatus( status );
      // Connects only after the local device, delegate and Wi-Fi status are set, so its callbacks
      // reach RegistryListener.
      mRegistryConnection.connect();
   }

   @Override
   public void onDestroy()
   {
      // Drops any queued timeout so it cannot fire after the service is destroyed.
      mHandler.removeMessages(CONNECT_TIMEOUT);
      if(mConnection != null) {
         mConnection.close();
         mConnection = null;
      }
      if(mRegistryConnection != null) {
         mRegistryConnection.close();
         mRegistryConnection = null;
      }
      ExecutorUtils.shutdown();
   }

   /**
    * Only asks the connection to drop the host. Session and host state are cleared later, in
    * handleDisconnect, when the connection reports the disconnect.
    */
   public void disconnectFromHost() {
      if(mHostDevice != null) {
         mConnection.disconnectDevice(mHostDevice);
      }
   }

   /**
    * Accepts the first remote device as the host. Any further device is disconnected while one
    * host is held. A new host gets a GameSession with a sender addressed to it.
    */
   void handleConnect( final Device hostDevice ) {
      // if this is our device, don't connect
      if(!mLocalDevice.equals(hostDevice)) {
         if(mHostDevice != null) {
            mConnection.disconnectDevice(hostDevice);
         } else {
            mHostDevice = hostDevice;
            final GameSession gameSession = new GameSession(mLocalDevice, hostDevice, mConnection.createSender(hostDevice),
                  new SessionAbortHandlerImpl(), this);
            mSession = new HostSessionImpl(gameSession);
            // From here on, incoming packets go to the game session.
            mConnection.setPacketHandler(gameSession);

            mSession.start();

            // Clears the pending host whichever host actually connected.
            mPendingHost = null;
            mConnectListener.onHostConnected(mSession);
         }
      }
   }

   void handleDisconnect( final Device hostDevice ) {
      // Compares by identity, so the disconnect of a second device rejected in handleConnect is
      // ignored here.
      if(hostDevice == mHostDevice) {
         // Listeners run before the session is ended and cleared, so getSession() still returns it
         // during the callback.
         mDisconnectListener.onHostDisconnected();
         mConnection.setPacketHandler(null);
         mSession.end();
         mSession = null;
         mHostDevice = null;
      }
   }

   public boolean isConnectedToRegistry()
   {
      return mRegistryConnection.isConnected();
   }

   public List< HostInfo > getAvailableHosts()
   {
      return mRegistryConnection.getHosts();
   }

   public void addHostListListener( HostListListener listener )
   {
      this.hostListListeners.add( listener );
   }

   public void removeHostListListener( HostListListener listener )
   {
      this.hostListListeners.remove( listener );
   }

   public void addRegistryConnectionListener( RegistryConnectionListener listener ) {
      mRegistryConnection.addConnectionListener(listener);
   }

   public void removeRegistryConnectionListener( RegistryConnectionListener listener ) {
      mRegistryConnection.removeConnectionListener(listener);
   }

   public void addConnectListener( ConnectListener listener ) {
      mConnectListener.add( listener );
   }

   public void removeConnectListener( ConnectListener listener ) {
      mConnectListener.remove( listener );
   }

   public void addDisconnectListener( DisconnectListener listener ) {
      mDisconnectListener.add( listener );
   }

   public void removeDisconnectListener( DisconnectListener listener ) {
      mDisconnectListener.remove( listener );
   }

   public HostSession getSession() {
      return mSession;
   }

   /**
    * Only one request is tracked: connecting to A and then to B within 15 s removes A's timeout
    * and arms B's.
    */
   public void connectToHost( final HostInfo hostInfo )
   {
      mPendingHost = hostInfo;
      mRegistryConnection.requestionConnectionFrom( hostInfo );
      mHandler.removeMessages(CONNECT_TIMEOUT);
      // The host travels in msg.obj so that pendingHostTimeout can tell whether the message is
      // stale.
      mHandler.sendMessageDelayed(mHandler.obtainMessage(CONNECT_TIMEOUT, hostInfo), CONNECT_TIMEOUT_DELAY);
   }

   public boolean isConnectingToHost( final HostInfo hostInfo ) {
      return hostInfo == mPendingHost;
   }

   /**
    * Acts only if the same host is still pending, meaning no connect, failure or newer request has
    * happened in 15 s. It then reports TIMEOUT and pushes the current host list.
    */
   private void pendingHostTimeout( final HostInfo hostInfo )
   {
      if ( mPendingHost == hostInfo )
      {
         mPendingHost = null;
         mConnectListener.onHostConnectFailed(ConnectFailureType.TIMEOUT);
         for ( HostListListener listener : hostListListeners )
         {
            listener.onHostListChanged( mRegistryConnection.getHosts() );
         }
      }
   }

   /**
    * Returned from onBind so bound clients can reach the service instance.
    */
   class SecondScreenBinder extends Binder {
      public SecondScreenService getService() {
         // Return this service instance so clients can call public methods
         return SecondScreenService.this;
      }
   }

   private class RegistryListener implements RegistryConnection.ChangeListener
   {

      public void onHostListChanged( final List< HostInfo > hostList )
      {
         for ( HostListListener listener : hostListListeners )
         {
            listener.onHostListChanged( hostList );
         }
      }

      /**
       * Matches by id. The queued timeout is left in place but does nothing once mPendingHost is
       * cleared.
       */
      public void handleHostConnectFailed( final String hostId )
      {
         if(mPendingHost != null && hostId.equals(mPendingHost.getId())) {
            mPendingHost = null;
            mConnectListener.onHostConnectFailed(ConnectFailureType.NETWORK);

            // Republishes the current hosts through the same fan-out as registry updates.
            onHostListChanged(getAvailableHosts());
         }
      }
   }

   private class DeviceListenerImpl implements DeviceListener {

      @Override
      public void onDeviceConnected( Device device ) {
         handleConnect( device );
      }

      @Override
      public void onDeviceDisconnected( Device device ) {
         handleDisconnect( device );
      }
   }

   private class SessionAbortHandlerImpl implements SessionAbortHandler {

      @Override
      public void abortWithMessage( String message ) {
         // Disconnects first and then shows the host's message as a long toast.
         disconnectFromHost();
         Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
      }
   }


   /**
    * Static and holding only a weak reference, so a queued delayed message does not keep the
    * service reachable.
    */
   private static class InternalHandler extends Handler {

      private final WeakReference< SecondScreenService > mReference;

      private InternalHandler( final SecondScreenService service ) {
         mReference = new WeakReference< SecondScreenService >(service);
      }

      @Override
      public void handleMessage( final Message msg ) {
         final SecondScreenService service = mReference.get();
         if(service != null) {
            // Assumes msg.obj is the HostInfo queued by connectToHost.
            service.pendingHostTimeout( (HostInfo) msg.obj );
         }
      }
   }

   /**
    * Reports version mismatches through the connect listeners. It leaves mPendingHost and any
    * queued timeout untouched.
    */
   private class VersionFailureHandlerImpl implements VersionFailureHandler {

      @Override
      public void remoteWasTooOld() {
         mConnectListener.onHostConnectFailed(ConnectFailureType.HOST_TOO_OLD);
      }

      @Override
      public void deviceWasTooOld() {
         mConnectListener.onHostConnectFailed(ConnectFailureType.CLIENT_TOO_OLD);
      }
   }
}
