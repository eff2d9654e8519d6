package mobi.quarador.music.api;

import android.os.SystemClock;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

import io.swagger.client.membership.api.ServiceTicketApi;
import io.swagger.client.membership.model.MigrationRequest;

/**
 * Asks the member service to move the old account, then polls its status once a second (HTTP 200
 * once done) for up to 30 seconds. The outcome completes completionSource: the request, or the
 * error (a TimeoutException when the move did not finish).
 */
final class MigrationTask implements Callable<Object> {
    final AccountManager accountManager;
    final MigrationRequest request;
    final bolts.TaskCompletionSource completionSource;

    MigrationTask(AccountManager accountManager, MigrationRequest request, bolts.TaskCompletionSource completionSource) {
        this.accountManager = accountManager;
        this.request = request;
        this.completionSource = completionSource;
    }

    @Override
    public final Object call() {
        try {
            ServiceTicketApi api = new ServiceTicketApi(MembershipApi.getInstance().newMembershipClient());
            api.membershipStV1StMigrationPost(request);
            for (int i = 0; i < 30; i++) {
                if (api.membershipStV1StMigrationStatusGetWithHttpInfo(request.getPackageName(), request.getOldAccount())
                        .getStatusCode() == 200) {
                    completionSource.setResult(request);
                    return null;
                }
                SystemClock.sleep(1000);
            }
            completionSource.setError(new TimeoutException("migration not finished"));
        } catch (Exception e) {
            completionSource.setError(e);
        }
        return null;
    }
}
