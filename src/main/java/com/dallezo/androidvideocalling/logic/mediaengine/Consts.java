package com.dallezo.androidvideocalling.logic.mediaengine;

/**
 * This class provide defines constants which are used in several places in the code
 */

public final class Consts
{
	/** Actions which can be called on participant created for this device. */
	public static final class DVAllowedParticipantAction
	{
		/**
		 * Bit flags combined with bitwise OR. Test one with (allowedActions & DVAPA_Mute) != 0.
		 */
		public static final int DVAPA_None  = 0x0; /* No actions allowed */
		public static final int DVAPA_Hold  = 0x1;
		public static final int DVAPA_Resume= 0x2;
		public static final int DVAPA_Hangup= 0x4;
		public static final int DVAPA_Mute  = 0x8;
		public static final int DVAPA_Unmute= 0x10;
	}
}
