// Stands in for the push SDK's download provider: only keeps the authority and database name; no provider is registered, so no download row exists.
package sdk.download;

final class DownloadProvider {
	static String authority;
	static String dbName;

	static void setUriMatcher(String authority) {
		DownloadProvider.authority = authority;
	}

	static void setDbName(String dbName) {
		DownloadProvider.dbName = dbName;
	}
}
