package ud

import de.ProcessStage
import id.Handler
import vd.InputStage

/**
 * An ad request queue: input, processing and the handler that shows the result.
 */
class Pipeline(val input: InputStage, val process: ProcessStage, val handler: Handler)
