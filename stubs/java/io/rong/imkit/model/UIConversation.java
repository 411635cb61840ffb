// Stand-in for the IM kit's conversation-list item (io.rong.imkit.model.UIConversation): a type only;
// the app receives it in ConversationListBehaviorListener callbacks, which the stand-in never makes
// (it shows no conversation list).
package io.rong.imkit.model;

public class UIConversation {
}
