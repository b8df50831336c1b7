/*
 * Pairs a status code with a message. The status starts as SUCCEED, so a new instance reports
 * success until a setter changes it, and the message stays null until it is set.
 */
package cn.cysanex.sale.model.dao.restApi;

public class ApiStatus {
    private String apiMessage;
    private STATUS apiStatus = STATUS.SUCCEED;

    public static enum STATUS {
        SUCCEED, SESSION_EXPIRED, AUTHENTICATION_FAILED, ACCESS_DENIED, FAILED, NOT_FOUND, INVALID_ACCOUNT, INVALID_PARAMETER
    }

    public String getApiMessage() {
        return apiMessage;
    }

    public void setApiMessage(String apiMessage) {
        this.apiMessage = apiMessage;
    }

    public STATUS getApiStatus() {
        return apiStatus;
    }

    public void setApiStatus(STATUS apiStatus) {
        this.apiStatus = apiStatus;
    }
}
