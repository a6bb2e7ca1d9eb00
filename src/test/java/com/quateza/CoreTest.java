/*
 * Drives the core RPC path against the node NodeTest starts: single calls through Client and
 * NioTcpClient, a batch through sendCommandList, Config changes taking effect on the very next
 * call, a peer that closes without answering, and a reply longer than 4000 characters.
 */
package com.quateza;

import com.alibaba.fastjson.JSON;
import com.quateza.core.Client;
import com.quateza.core.Command;
import com.quateza.core.Config;
import com.quateza.core.NioTcpClient;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CoreTest extends NodeTest {

	@Test
	void oneCallLogsInAndAnswersTheRawReply() {
		// The pattern shows that send answers the whole JSON-RPC envelope, with its id and jsonrpc
		// fields, not only the result.
		assertTrue(Client.send("blockchain_get_block_count", new ArrayList<Object>())
				.matches("\\{\"id\":\\d+,\"jsonrpc\":\"2.0\",\"result\":\\d+}"));
		// as NioTcpClient.main calls it: no params at all
		assertTrue(new NioTcpClient(Config.ip, Config.port).send("blockchain_get_block_count", null)
				.contains("\"result\":"));
	}

	@Test
	void commandListRunsEveryCommandUnderOneLogin() {
		List<Command> commands = Arrays.asList(new Command("wallet_create", Arrays.<Object>asList("listed", "pw")),
				new Command("wallet_list", null));
		// Both commands run over one client. The reply is the wallet_list answer and holds exactly
		// one wallet, because this class has its own node and no other test here creates a wallet.
		String reply = new NioTcpClient(Config.ip, Config.port).sendCommandList(commands);
		assertEquals(Collections.singletonList("listed"), JSON.parseObject(reply).getJSONArray("result"));
	}

	@Test
	void settingsApplyToTheNextCall() {
		int port = Config.port;
		try {
			// A wrong password still yields a reply, carrying an error field, while an unreachable
			// port 1 makes send answer null; the finally block restores both settings so the check
			// below and later tests reach the node again.
			Config.setPassword("wrong");
			assertTrue(Client.send("blockchain_get_block_count", null).contains("\"error\":"));
			Config.setPassword("test");
			Config.setPort(1);
			assertNull(Client.send("blockchain_get_block_count", null));
		} finally {
			Config.setPassword("test");
			Config.setPort(port);
		}
		assertTrue(Client.send("blockchain_get_block_count", null).contains("\"result\":"));
	}

	@Test
	void aNodeThatClosesWithoutReplyingGivesNull() throws IOException {
		// The listener reads the request and closes without writing. The timeout makes the test
		// fail rather than hang if the client keeps waiting.
		try (ServerSocket node = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket connection = node.accept()) {
					connection.getInputStream().read(new byte[512]);
				} catch (IOException e) {
				}
			}).start();
			assertNull(assertTimeoutPreemptively(Duration.ofSeconds(10),
					() -> new NioTcpClient("127.0.0.1", node.getLocalPort()).send("blockchain_get_block_count", null)));
		}
	}

	@Test
	void aLongReplyComesBackWhole() {
		// The ten payments plus the one transaction the address already had give the 11 entries
		// checked below.
		for (int i = 1; i <= 10; i++) {
			pay("alyr5", RECEIVER, String.valueOf(i));
		}
		String reply = Client.send("blockchain_list_address_transactions", Arrays.<Object>asList(ALYR5));
		assertTrue(reply.length() > 4000);
		assertEquals(11, JSON.parseObject(reply).getJSONArray("result").size());
	}

}
