/*
 * Calls LightWalletPacking.buildTxAccountName once with fixed arguments and prints the string it
 * returns.
 */
package com.quateza.demo.lightWallet;

import com.quateza.api.LightWalletPacking;

public class AccountNameTransaction {

	public static void main(String[] args) {
		String res=LightWalletPacking.buildTxAccountName("alyr2", "0x123b4df6edb6642745ef37eebd01492aee8dc43b", "1","alyr6");

		System.out.println(res);
		
		
	}

}
