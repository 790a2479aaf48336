package ValdeRo;

/**
 * State of a link.
 */
public class LinkState extends BaseAsnEncoder {
	private long handle = -1; /** Handle for this link. */
	private long credit = -1; /** Amount of credit available. */
	private long deliveryCount = -1; /** Delivery count for associated message delivery. */
	private long unsettledCount = -1; /** Unsettled count. */
	
	private long localHandle = -1; /** Handle of the local end of the link. */
	private int senderSettleMode = -1; /** Current sender settle mode of the link. */
	private int state = -1; /** State of the link. */
	private int receiverSettleMode = -1; /** Current receiver settle mode. */
	private int remoteState = -1; /** State of the link on the remote end. */
	private String name = ""; /** Name of the link. */

	private long maxMessageSize = -1; /** Maximum message size. */

	private String target = ""; /** Link endpoint. */
	private String source = ""; /** Link source. */

	private int priority = -1; /** Link priority. */
	private long deliveryTag = -1; /** Current delivery tag for the link. */
	private boolean drain = false; /** Drain mode. */

	private int prefetch = 0; /** Prefetch option. */
	private SessionRef parentSession = null; /** Link's current session. Maybe null. */
	private SessionRef owner = null; /** Link owner. */
	private int flags = 0; /** Link flags. */

	private int pending = 0; /** The number of pending messages. */
	private long creditLimit = 1024; /** Credit limit. */
	private long bufferSize = 0; /** Link buffer size for sends. */
	
	/**
	 * Internal constructor.
	 */
	public LinkState() {
		reset();
	}

	/**
	 * @return Amount of credit available on the link.
	 */
	public long getCredit() {
		return credit;
	}

	/**
	 * @return Current delivery count.
	 */
	public long getDeliveryCount() {
		return deliveryCount;
	}

	/**
	 * @return Current unsettled count.
	 */
	public long getUnsettledCount() {
		return unsettledCount;
	}

	/**
	 * @return Handle representing the local link.
	 */
	public long getLocalHandle() {
		return localHandle;
	}

	/**
	 * @return State of the link.
	 */
	public int getState() {
		return state;
	}

	/**
	 * @return Remote link state.
	 */
	public int getRemoteState() {
		return remoteState;
	}

	/**
	 * @return Current receiver settle mode.
	 */
	public int getReceiverSettleMode() {
		return receiverSettleMode;
	}

	/**
	 * @return Name of the link.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Maximum message size.
	 */
	public long getMaxMessageSize() {
		return maxMessageSize;
	}

	/**
	 * @return Endpoint of the link.
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @return Source of the link.
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @return Priority of the link.
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * @return Most recently created delivery tag.
	 */
	public long getDeliveryTag() {
		return deliveryTag;
	}

	/**
	 * @return True if drain mode is set.
	 */
	public boolean isDrain() {
		return drain;
	}

	/**
	 * @return True if no blocking flags are set.
	 */
	public boolean isIdle() {
		return flags == 0;
	}

	/**
	 * @return The credit limit for this link.
	 */
	public long getCreditLimit() {
		return creditLimit;
	}

	/**
	 * @return The current size of the buffer for this link.
	 */
	public long getBufferSize() {
		return bufferSize;
	}

	/**
	 * @return Link's prefetch option.
	 */
	public int getPrefetch() {
		return prefetch;
	}

	/**
	 * @return Link's parent session.
	 */
	public SessionRef getParentSession() {
		return parentSession;
	}

	/**
	 * @return Link's owner.
	 */
	public SessionRef getOwner() {
		return owner;
	}

	/**
	 * @return The number of pending deliveries.
	 */
	public int getPending() {
		return pending;
	}

	/**
	 * Sets the link handle.
	 * 
	 * @param handle New handle for the link.
	 */
	public void setHandle(long handle) {
		this.handle = handle;
	}

	/**
	 * Sets the current credit amount available on the link.
	 * 
	 * @param credit New value for credit.
	 */
	public void setCredit(long credit) {
		this.credit = credit;
	}

	/**
	 * Sets the current delivery count.
	 * 
	 * @param deliveryCount New delivery count.
	 */
	public void setDeliveryCount(long deliveryCount) {
		this.deliveryCount = deliveryCount;
	}

	/**
	 * Sets the current unsettled count.
	 * 
	 * @param unsettledCount Updated unsettled count.
	 */
	public void setUnsettledCount(long unsettledCount) {
		this.unsettledCount = unsettledCount;
	}

	/**
	 * Sets the handle representing the local end of the link.
	 * 
	 * @param localHandle Local handle.
	 */
	public void setLocalHandle(long localHandle) {
		this.localHandle = localHandle;
	}

	/**
	 * Sets the sender settle mode.
	 * 
	 * @param senderSettleMode Sender's mode.
	 */
	public void setSenderSettleMode(int senderSettleMode) {
		this.senderSettleMode = senderSettleMode;
	}

	/**
	 * Sets the current state for the link.
	 * 
	 * @param state New link state.
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Sets the state of the remote link.
	 * 
	 * @param remoteState Remote state.
	 * @see #getRemoteState()
	 */
	public void setRemoteState(int remoteState) {
		this.remoteState = remoteState;
	}

	/**
	 * Sets the receiver settle mode.
	 * 
	 * @param receiverSettleMode Receiver's mode.
	 */
	public void setReceiverSettleMode(int receiverSettleMode) {
		this.receiverSettleMode = receiverSettleMode;
	}

	/**
	 * Sets the name of the link.
	 * 
	 * @param name Name of the link.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the maximum message size.
	 * 
	 * @param maxMessageSize Maximum length of incoming messages.
	 */
	public void setMaxMessageSize(long maxMessageSize) {
		this.maxMessageSize = maxMessageSize;
	}

	/**
	 * Sets what the target of the link should be.
	 * 
	 * @param target Target path.
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * Sets what the source of the link should be.
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Sets the link priority.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Sets drain mode.
	 */
	public void setDrain(boolean drain) {
		this.drain = drain;
	}

	/**
	 * Sets the updated buffer/packet size for this link.
	 * 
	 * @param bufferSize New buffer size for the link.
	 */
	public void setBufferSize(long bufferSize) {
		this.bufferSize = bufferSize;
	}

	/**
	 * Sets the prefetch.
	 */
	public void setPrefetch(int prefetch) {
		this.prefetch = prefetch;
	}

	/**
	 * Sets the parent session.
	 * @param parentSession New parent session.
	 */
	public void setParentSession(SessionRef parentSession) {
		this.parentSession = parentSession;
	}

	/**
	 * Sets the link owner.
	 * @param owner Link's owner.
	 */
	public void setOwner(SessionRef owner) {
		this.owner = owner;
	}

	/**
	 * Sets the number of pending deliveries.
	 * @param pending Number of pending transfers.
	 */
	public void setPending(int pending) {
		this.pending = pending;
	}

	/**
	 * @return True if a message is already being sent on the link.
	 */
	public boolean isSendInProgress() {
		return (flags & 8) == 8;
	}

	/**
	 * Increase delivery count by 1 and decreases credit by 1.
	 * Then updates the out-of-credit flag.
	 */
	public void creditUsed() {
		++deliveryCount;
		--credit;
		updateFlags(0);
	}

	/**
	 * Reduces credit value by 1 and increases delivery count.
	 */
	public void creditConsumed() {
		++deliveryCount;
		--credit;
	}

	/**
	 * Updates the flags value as per the specified operation.
	 * Flag bits: 1 = no credit, 2 = outgoing window consumed, 8 = send in progress.
	 * 
	 * @param operation 0 updates the credit flag, 1 the outgoing window flag; 2/3 set/clear bit 4,
	 * 4/5 set/clear bit 8.
	 * @return True if the link became idle.
	 */
	public boolean updateFlags(int operation) {
		// Nothing changes while the state is 1.
		if (state == 1)
			return false;

		// Save the idle state before we update.
		boolean idle = isIdle();

		if (operation == 0) {
			if (credit <= 0)
				flags |= 1;
			else
				flags &= ~1;
		} else if (operation == 1) {
			if (owner.getRemainingOutgoingWindow() <= 0)
				flags |= 2;
			else
				flags &= ~2;
		} else if (operation == 2) {
			flags |= 4;
		} else if (operation == 3) {
			flags &= ~4;
		} else if (operation == 4) {
			flags |= 8;
		} else if (operation == 5) {
			flags &= ~8;
		}

		return isIdle() && !idle;
	}

	/**
	 * Copies most fields from another link state.
	 */
	public void copyFrom(LinkState externalState) {
		this.handle = externalState.handle;
		this.credit = externalState.credit;
		this.deliveryCount = externalState.deliveryCount;
		this.unsettledCount = externalState.unsettledCount;
		this.localHandle = externalState.localHandle;
		this.senderSettleMode = externalState.senderSettleMode;
		this.state = externalState.state;
		this.receiverSettleMode = externalState.receiverSettleMode;
		this.remoteState = externalState.remoteState;
		this.name = externalState.name;
		this.maxMessageSize = externalState.maxMessageSize;
		this.target = externalState.target;
		this.source = externalState.source;
		this.priority = externalState.priority;
		this.deliveryTag = externalState.deliveryTag;
		this.drain = externalState.drain;
		this.creditLimit = externalState.creditLimit;
		this.bufferSize = externalState.bufferSize;
		this.prefetch = externalState.prefetch;
	}

	/**
	 * Resets the state of the link.
	 */
	public void reset() {
		handle = -1;
		credit = 1024;
		deliveryCount = 0;
		unsettledCount = -1;
		localHandle = -1;
		senderSettleMode = -1;
		state = 0;
		receiverSettleMode = 0;
		remoteState = 2;
		name = "";
		maxMessageSize = 1073741824L;
		target = "";
		source = "";
		priority = -1;
		deliveryTag = 0;
		drain = false;
		owner = null;
		parentSession = null;
		flags = 0;
		pending = 0;
		creditLimit = 1024;
		bufferSize = 256;
		prefetch = 0;
	}

	/**
	 * @return Text that describes why an operation would block.
	 */
	public String describeBlock() {
		String description = "Operation would block.";
		if ((flags & 2) == 2) {
			description += " The outgoing window for session '" + owner.getName() + "' has been consumed.";
		}

		if ((flags & 1) == 1) {
			description += " All credit for link '" + name + "' has been consumed.";
		}

		if ((flags & 8) == 8) {
			description += " A message is already being sent (or has not yet been settled) on link '" + name + "'.";
		}

		return description;
	}
}
