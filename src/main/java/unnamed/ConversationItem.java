package unnamed;

/**
 * A conversation in the conversation list.
 */
public class ConversationItem {
}
