package reporting

import java.io.Serializable
import org.acra.sender.ReportSender
import org.acra.sender.ReportSenderException

/** Whether debuggable builds send reports, and the retry policy to create. */
class ReportConfig(
    @JvmField val sendReportsInDevMode: Boolean,
    @JvmField val retryPolicyClass: Class<out DefaultRetryPolicy>,
) : Serializable

/** Keeps a report for another try only when every sender failed. */
open class DefaultRetryPolicy

/** A sender that failed, and why. */
class FailedSender(@JvmField val sender: ReportSender, @JvmField val exception: ReportSenderException)
