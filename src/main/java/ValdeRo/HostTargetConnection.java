package ValdeRo;

/**
 * This class extends the connection context with multi-hosts awareness.
 */
class HostTargetConnection extends PgConnection2 {

	/**
	 * The target hosts to handle.
	 */
	private MultiHostConnection hostSpec;
	private boolean hotStandby;
	private boolean roleKnown;

	/**
	 * Builds a new connection context.
	 * 
	 * @param config
	 *            the connection configuration.
	 * 
	 * @param timeoutMs
	 *            the timeout.
	 * 
	 * @param socketFactory
	 *            the socket factory for connection.
	 * 
	 * @param hostSpec
	 *            the multi-hosts handler.
	 * 
	 * @throws Exception
	 *             in case of error while building the context.
	 */
	HostTargetConnection(ConfigSource config, int timeoutMs, SocketFactoryProvider socketFactory, MultiHostConnection hostSpec) throws Exception {
		super(config, timeoutMs, socketFactory);
		this.hotStandby = false;
		this.roleKnown = false;
		this.hostSpec = hostSpec;
	}

	/**
	 * Queries the server for its recovery (hot standby) state and stores it.
	 * 
	 * @throws Exception
	 *             in case of query error or unrecognized server; the
	 *             connection is closed then.
	 */
	private void initColumnMetadataDecoder() throws Exception {
		Connection2 rowValue = null;

		try {
			rowValue = executeQuery("SELECT pg_is_in_recovery()");

			if (!rowValue.hasRows()) {
				throw ErrorFactory.create(new ErrorBuilder("Type of server not recognized."));
			}

			this.hotStandby = StringUtils.toBoolean((String) rowValue.getValue(0, 12), false);
			roleKnown = true;

			getProperties().setProperty("in_hot_standby", hotStandby ? "" : "");
		} catch (Exception e) {
			if (rowValue != null) {
				rowValue.close();
			}

			closeConnection(true);
			throw e;
		}
	}

	/**
	 * Checks the server role against the requested target type. Always ends
	 * by throwing an exception.
	 * 
	 * @param targetType
	 *            the connection target type, as primary or secondary host.
	 * 
	 * @throws Exception
	 *             describing whether the server fits the target type.
	 */
	private void checkTargetServer(TargetServerType targetType) throws Exception {
		if (targetType == TargetServerType.Any) {
			throw new HostFailure(this);
		}

		if (!roleKnown) {
			initColumnMetadataDecoder();
		}

		if (targetType == TargetServerType.strictlyPrimary) {
			if (hotStandby) {
				throw new HostNotFoundException("Primary server not found among listed ones.", true, this);
			}
		} else if (targetType == TargetServerType.strictlySecondary) {
			if (!hotStandby) {
				throw new HostNotFoundException("Secondary server not found among listed ones.", true, this);
			}
		} else if (targetType == TargetServerType.preferPrimary) {
			if (hotStandby) {
				throw new HostNotFoundException("Preferred primary or secondary server not found or inactive.", false, this);
			}
		} else if (targetType == TargetServerType.preferSecondary) {
			if (!hotStandby) {
				throw new HostNotFoundException("Preferred secondary or primary server not found or inactive.", false, this);
			}
		}

		throw new HostFailure(this);
	}

	/**
	 * Returns the server host name.
	 * 
	 * @return the host name.
	 */
	private String checkClientEncoding() {
		return hostSpec.getCurrentHost();
	}

	/**
	 * Returns the server port to connect to.
	 * 
	 * @return the server port.
	 */
	private int reconnect() {
		return hostSpec.getCurrentPort();
	}

	@Override
	protected void setProperty(String name, String value) throws Exception {
		if (name.equalsIgnoreCase("in_hot_standby")) {
			this.hotStandby = StringUtils.toBoolean(value, false);
			roleKnown = true;
		} else {
			super.setProperty(name, value);
		}
	}

	/**
	 * Builds a connection to server.
	 */
	@Override
	protected void connect() throws Exception {
		setHost(checkClientEncoding());
		setPort(reconnect());

		TargetServerType targetType = TargetServerType.Any;
		String targetServerType = getProperties().getProperty("targetServerType");
		boolean targetServerServiceNameSet = !StringUtils.isEmpty(targetServerType);

		if (targetServerServiceNameSet) {
			if (StringUtils.equalsSafe(targetServerType, "primary") || StringUtils.equalsSafe(targetServerType, "master")) {
				targetType = TargetServerType.strictlyPrimary;
			} else if (StringUtils.equalsSafe(targetServerType, "secondary") || StringUtils.equalsSafe(targetServerType, "slave")) {
				targetType = TargetServerType.strictlySecondary;
			} else if (StringUtils.equalsSafe(targetServerType, "preferPrimary") || StringUtils.equalsSafe(targetServerType, "preferMaster")) {
				targetType = TargetServerType.preferPrimary;
			} else if (StringUtils.equalsSafe(targetServerType, "preferSecondary") || StringUtils.equalsSafe(targetServerType, "preferSlave")) {
				targetType = TargetServerType.preferSecondary;
			}
		}

		super.connect();

		if (targetServerServiceNameSet && (getConnectionIndex() == 0 || getConnectionIndex() == 3)) {
			checkTargetServer(targetType);
		}
	}

	enum TargetServerType {
		Any, strictlyPrimary, strictlySecondary, preferPrimary, preferSecondary;
	}
}
