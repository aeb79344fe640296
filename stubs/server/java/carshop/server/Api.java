// Part of the stand-in for the app's backend (HttpCode.URL), which cannot be had: the work behind one uri.
package carshop.server;

public interface Api {
	Object handle(Req req) throws ApiError;
}
