// Stand-in for the IM service SDK's conversation model (io.rong.imlib.model.Conversation): a plain
// stand-in written from the app's callers, which use only its conversation types.
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE, DISCUSSION, GROUP, SYSTEM, PUBLIC_SERVICE, APP_PUBLIC_SERVICE, CUSTOMER_SERVICE
	}
}
