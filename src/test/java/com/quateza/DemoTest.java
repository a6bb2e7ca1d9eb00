/*
 * Runs each light-wallet demo's main against this class's node and parses chosen printed lines as
 * JSON to check what the demo did.
 */
package com.quateza;

import com.alibaba.fastjson.JSON;
import com.quateza.demo.lightWallet.AccountNameTransaction;
import com.quateza.demo.lightWallet.queryAddressAllTx;
import com.quateza.demo.lightWallet.transaction;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.*;

class DemoTest extends NodeTest {

	/**
	 * Swaps System.out for a buffer and restores it in finally even if main throws; lines are
	 * split on "\n" only.
	 */
	static String[] printedLines(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString().split("\n");
	}

	@Test
	void accountNameTransactionPrintsTheRegistration() {
		String[] lines = printedLines(() -> AccountNameTransaction.main(new String[0]));
		assertEquals("alyr2", JSON.parseObject(lines[0]).getJSONArray("operations").getJSONObject(1).getString("name"));
	}

	@Test
	void queryAddressAllTxPrintsTheOpeningTransfers() {
		String[] lines = printedLines(() -> queryAddressAllTx.main(new String[0]));
		assertEquals(2, JSON.parseArray(lines[0]).size());
	}

	@Test
	void transactionSignsAndSubmits() {
		String[] lines = printedLines(() -> transaction.main(new String[0]));
		// The third printed line is the signed transaction carrying one signature, and the fourth
		// is the submit result.
		assertEquals(1, JSON.parseObject(lines[2]).getJSONArray("signatures").size());
		assertEquals("true", lines[3]);
	}

}
