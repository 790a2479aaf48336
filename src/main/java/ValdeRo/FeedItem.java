package ValdeRo;

/**
 * An item of a feed: a script {@link Item} (its attributes by name). The first item of a saved
 * feed is its header (the attributes of the feed itself).
 */
public class FeedItem extends Item {
}
