package activity;

/**
 * The event handed to the banner callbacks of BaseActivity.
 */
public class AdEvent {
}
