/*
 * Stands in for the app's backend (stubs/backend): the requests of one area of the app.
 */
package backend;

public class AccountApi {

    static void register(Router router, final Store store) {
    }
}
