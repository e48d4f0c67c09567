package app.remote.dispatch;

/**
 * Return type of InfoBuilder.buildInfo. It declares no members.
 */
public interface SettingsSource {
}
