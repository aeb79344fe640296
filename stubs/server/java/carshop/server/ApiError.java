// Part of the stand-in for the app's backend (HttpCode.URL), which cannot be had: a non-200 answer.
package carshop.server;

public class ApiError extends RuntimeException {
	public final String statusCode;

	public ApiError(String statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}
}
