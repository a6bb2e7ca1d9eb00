/*
 * Holds connection settings as mutable static fields, with defaults for a node on the local
 * machine. The setters overwrite them globally. NioTcpClient reads username and password at each
 * send, so changes to those apply to later connections.
 */
package com.quateza.core;

public class Config {

	public static String username = "test";
	public static String password = "test";

	//local
	public static String ip = "127.0.0.1";

	public static int port = 16001;

	public static String ethNodeAddress = "http://127.0.0.1:8545";

	public static void setUsername(String username) {
		Config.username = username;
	}

	public static void setPassword(String password) {
		Config.password = password;
	}

	public static void setIp(String ip) {
		Config.ip = ip;
	}

	public static void setPort(int port) {
		Config.port = port;
	}

	public static void setEthNodeAddress(String ethNodeAddress) {
		Config.ethNodeAddress = ethNodeAddress;
	}

}
