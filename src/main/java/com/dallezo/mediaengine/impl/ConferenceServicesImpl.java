/*
 * Wraps a native collection of conference services. Each method checks that the native handle is
 * non-zero, throws AlreadyReleased otherwise, and forwards to native code, which holds the service
 * list. Services can be counted, looked up by index or id, added from a URI and type, or removed
 * by id, and the whole collection can be enabled or disabled. Listeners sit in a copy-on-write
 * list, and the two private fire methods dispatch service creation and removal events to each of
 * them through EventDispatchHelper.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.ConferenceService;
import com.dallezo.mediaengine.ConferenceServices;
import com.dallezo.mediaengine.ConferenceServicesEventListener;
import com.dallezo.mediaengine.DVConferenceServiceType;

import java.util.concurrent.CopyOnWriteArrayList;

public class ConferenceServicesImpl implements ConferenceServices
{
	public int nativeThis;
	public CopyOnWriteArrayList<ConferenceServicesEventListener> listeners = new CopyOnWriteArrayList<ConferenceServicesEventListener>();
	
	private native void nativeRelease(int nativeThis);
	private native int nativeNumConferenceServices(int nativeThis);
	private native ConferenceService nativeGetConferenceServiceById(int nativeThis, String serviceId);
	private native ConferenceService nativeGetConferenceServiceByIndex(int nativeThis, int index);
	private native ConferenceService nativeAdd(int nativeThis, String conferenceInfoUri, DVConferenceServiceType type);
	private native void nativeRemoveService(int nativeThis, String serviceId);
	private native boolean nativeGetEnabled(int nativeThis);
	private native void nativeSetEnabled(int nativeThis, boolean enabled);

	public void finalize()
	{
		release();
	}
	
	/**
	 * Frees the native collection once; later calls, including the one from finalize, see zero and
	 * skip it.
	 */
	public void release()
	{
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	public int numConferenceServices()
	{
		if ( nativeThis == 0 )
			throw new AlreadyReleased();
		
		return nativeNumConferenceServices( nativeThis );
	}
	
	public ConferenceService getConferenceServiceById( String serviceId )
	{
		if ( nativeThis == 0 )
			throw new AlreadyReleased();
		
		return nativeGetConferenceServiceById( nativeThis, serviceId );
	}	
	
	/**
	 * The index is not range-checked on the Java side; it goes to native code as given.
	 */
	public ConferenceService getConferenceServiceByIndex( int index )
	{
		if ( nativeThis == 0 )
			throw new AlreadyReleased();
		
		return nativeGetConferenceServiceByIndex( nativeThis, index );
	}

	/**
	 * Returns the ConferenceService the native side creates. This method fires no event itself;
	 * listeners hear of a new service only through fireOnConferenceServiceCreated.
	 */
	public ConferenceService add(String conferenceInfoURI, DVConferenceServiceType conferenceServiceType)
	{
		if ( nativeThis == 0 )
			throw new AlreadyReleased();
		
		return nativeAdd(nativeThis, conferenceInfoURI, conferenceServiceType );
	}

	/**
	 * Takes the service id, not a ConferenceService object, and forwards it unchanged.
	 */
	public void removeService(String conferenceServiceId)
	{
		if ( nativeThis == 0 )
			throw new AlreadyReleased();
		
		nativeRemoveService( nativeThis, conferenceServiceId );
	}

	public boolean getEnabled()
	{
		if ( nativeThis == 0 )
			throw new AlreadyReleased();
		
		return nativeGetEnabled( nativeThis );
	}

	public void setEnabled(boolean enabled)
	{
		if ( nativeThis == 0 )
			throw new AlreadyReleased();
		
		nativeSetEnabled( nativeThis, enabled );
	}

	/**
	 * No handle check is made, and the list keeps duplicates, so a listener added twice is called
	 * twice per event.
	 */
	public void addEventListener(ConferenceServicesEventListener listener)
	{
		listeners.add(listener);
	}

	public void removeEventListener(ConferenceServicesEventListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Iterates a snapshot of the listener list, so changes made during dispatch affect only later
	 * events. Each listener gets its own Runnable, handed to EventDispatchHelper.dispatchCallback.
	 */
	private void fireOnConferenceServiceCreated(final ConferenceService pConferenceService)
	{
		for (final ConferenceServicesEventListener listener : listeners)
		{
			EventDispatchHelper.dispatchCallback(listener,
				new Runnable()
				{
					public void run()
					{
						listener.onConferenceServiceCreated( pConferenceService );
					}
				}
			);
		}
	} 	
	
	/**
	 * Same snapshot-and-dispatch pattern for a removed service.
	 */
	private void fireOnConferenceServiceRemoved(final ConferenceService pConferenceService)
	{
        for (final ConferenceServicesEventListener listener : listeners)
        {
        	EventDispatchHelper.dispatchCallback(listener, 
            	new Runnable()
            	{
                	public void run()
                	{
                		listener.onConferenceServiceRemoved(pConferenceService);
                	}
            	}
        	);
        }
	}

}
