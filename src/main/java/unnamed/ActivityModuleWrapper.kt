/*
 * Gathers what one ad's activity needs behind ModuleAccessor, forwarding every ApplicationModule
 * member to applicationModule and exposing the ad, listeners and monitors passed in.
 */
package unnamed

class ActivityModuleWrapper(
    applicationModule: ApplicationModule,
    override val ad: AdInfo,
    override val activityResultListener: ActivityResultListener,
    override val internetConnectionDialog: ConnectionErrorPresenter,
    override val networkConnectionMonitor: NetworkMonitorInterface,
    override val videoTrackingDelegate: VideoTrackingDelegate,
    eventPublisher: EventPublisher,
    fullScreenSharedConnector: FullScreenConnector
) : ModuleAccessor,
    ApplicationModule by applicationModule {
    override val eventPublisher: EventPublisher = eventPublisher
    /**
     * The connector passed in is exposed only under the FullScreenEvents type.
     */
    override val fullScreenSharedConnector: FullScreenEvents = fullScreenSharedConnector
}
