package mobi.quarador.music.standard.util;

/**
 * Outcome of an in-app billing operation: the billing response code (0 is success; negative
 * codes are the helper's own errors, e.g. -1005 user cancelled) and a message.
 */
public class IabResult {
    public final int response;
    final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
