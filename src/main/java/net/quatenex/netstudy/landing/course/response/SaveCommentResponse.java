/*
 * Declares no members of its own, so it carries only what BaseResponse defines.
 */
package net.quatenex.netstudy.landing.course.response;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class SaveCommentResponse extends BaseResponse {
}
