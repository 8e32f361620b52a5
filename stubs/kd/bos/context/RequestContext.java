// Stand-in for the platform's request context: the current user and org, set by the host (or a test).
package kd.bos.context;

public class RequestContext {
    private static RequestContext current;
    private final long userId;
    private final String userName;
    private final long orgId;

    public RequestContext(long userId, String userName, long orgId) {
        this.userId = userId;
        this.userName = userName;
        this.orgId = orgId;
    }

    public static RequestContext get() {
        return current;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    public long getCurrUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getOrgId() {
        return orgId;
    }
}
