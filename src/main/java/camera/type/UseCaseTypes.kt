/*
 * Classifies a use case by testing, in order, i0_2, U_2, J.g_2.z and R.e_2; the first match wins,
 * otherwise UNDEFINED.
 */
package camera.type

import z.U_2
import z.i0_2
import z.v0_2

object UseCaseTypes{
    @JvmStatic
    fun resolveType(useCase: v0_2): UseCaseType{
       if( useCase is i0_2) return UseCaseType.PREVIEW;
       if( useCase is U_2) return UseCaseType.IMAGE_CAPTURE;
       if( J.g_2.z(useCase)) return UseCaseType.VIDEO_CAPTURE;
       if( useCase is R.e_2) return UseCaseType.STREAM_SHARING;

       return UseCaseType.UNDEFINED;
    }

}
