package tcp184test;

/**
 * Told by Tcp184Connection when its link to the module fails.
 */
public interface NotificationInterface
{
    public void networkError(String error);
}
