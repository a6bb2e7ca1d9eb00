/*
 * Every test class extends this base, which holds shared state in Config's static fields: before a
 * class runs, it binds a probe socket to learn a free loopback port, sets Config to it, launches
 * the node script on that port and polls until it accepts connections; after the class it destroys
 * the process. It also gives fixture addresses and helpers for signing and paying.
 */
package com.quateza;

import com.alibaba.fastjson.JSON;
import com.quateza.api.LightWalletNative;
import com.quateza.api.LightWalletPacking;
import com.quateza.core.Config;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts a fresh stand-in node (stubs/wallet_node.py) on a free port for each test class and
 * points Config at it.
 */
public abstract class NodeTest {
	static final String ALYR = "0x5a1f3c7e9b2d4a6c8e0f1a3b5c7d9e1f2a4b6c8d";
	static final String ALYR5 = "0x7c2e4a6b8d0f1e3c5a7b9d1f3e5c7a9b2d4f6e8a";
	static final String RECEIVER = "0xb4886ca1fac028dca347c94446b435d0ea0e6225";
	static final String KEY = "0x123b4df6edb6642745ef37eebd01492aee8dc43b";

	private static Process node;

	@BeforeAll
	static void startNode() throws Exception {
		// Closing the probe socket releases the port so the node can bind it.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Config.setPort(free.getLocalPort());
		}
		Config.setIp("127.0.0.1");
		node = new ProcessBuilder("python3", "stubs/wallet_node.py", "--port", String.valueOf(Config.port))
				.inheritIO().start();
		// Polls every 100 ms and gives up after the 101st failed connect, about ten seconds, by
		// rethrowing that failure.
		for (int tries = 0;; tries++) {
			try (Socket socket = new Socket(Config.ip, Config.port)) {
				return;
			} catch (IOException e) {
				if (tries == 100) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	@AfterAll
	static void stopNode() {
		node.destroy();
	}

	/** Builds, signs and submits a transfer of amount (fee 0.5); answers the signed transaction. */
	static String pay(String from, String toAddress, String amount) {
		String trx = LightWalletPacking.buildTxTransferBalance(amount, "0.5", "TFC", from, toAddress, "", "");
		String signed = sign(trx);
		// Fails the calling test at once if the node refuses the payment.
		assertTrue(LightWalletPacking.submitTxTransferBalance(signed));
		return signed;
	}

	/**
	 * Signs with the key named "key" and answers only the trx field of the result.
	 */
	static String sign(String trx) {
		return JSON.parseObject(LightWalletNative.sign_user_transaction(trx, "key")).getJSONObject("result")
				.getString("trx");
	}

}
