/*
 * Converts an int of transport bits to and from the set of names that a multi-select preference
 * stores. UDP, TCP and TLS each take one bit, and MASK has all three set.
 */
package com.dallezo.mediaengine;

import android.preference.MultiSelectListPreference;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class MEIceTransport {
	
	/**
	 * Never assigned, so it keeps the int default of 0, which toSet treats as the case with no
	 * transport.
	 */
	public static int MEICET_INVALID;
	public static int MEICET_UDP 	= 1;
	public static int MEICET_TCP 	= 2;
	public static int MEICET_TLS 	= 4;
	public static int MEICET_MASK	= 7;

	public static void FillListPreference(MultiSelectListPreference pref) {
		String entries[] = new String[] {
		"MEICET_UDP",
		"MEICET_TCP",
		"MEICET_TLS",
		"MEICET_MASK"
		};
		entries = Arrays.copyOf(entries, 4);
		pref.setEntries(entries);
		pref.setEntryValues(entries);
	}

	public static TreeSet<String> toSet(int value){
		TreeSet<String> set = new TreeSet<String>();
			if(value == MEICET_INVALID){
				set.add("MEICET_INVALID");
			}
			// Each name is added when all of its bits are present. So 3 gives UDP and TCP, and 7
			// gives UDP, TCP, TLS and MASK.
			if(((value & MEICET_UDP) == MEICET_UDP) || (MEICET_UDP == value)){
				set.add("MEICET_UDP");
			}
			if(((value & MEICET_TCP) == MEICET_TCP) || (MEICET_TCP == value)){
				set.add("MEICET_TCP");
			}
			if(((value & MEICET_TLS) == MEICET_TLS) || (MEICET_TLS == value)){
				set.add("MEICET_TLS");
			}
			if(((value & MEICET_MASK) == MEICET_MASK) || (MEICET_MASK == value)){
				set.add("MEICET_MASK");
			}
		return set;
	}

	/**
	 * ORs the bits of each known name into 0. MEICET_INVALID adds no bit, so an empty set or a set
	 * holding only that name gives 0.
	 */
	public static int fromSet(Set<String> set){
		int value = 0;
		if(set.contains("MEICET_INVALID")){
		}
		if(set.contains("MEICET_UDP")){
			value = value | MEICET_UDP;
		}
		if(set.contains("MEICET_TCP")){
			value = value | MEICET_TCP;
		}
		if(set.contains("MEICET_TLS")){
			value = value | MEICET_TLS;
		}
		if(set.contains("MEICET_MASK")){
			value = value | MEICET_MASK;
		}
		return value;
	}
}
