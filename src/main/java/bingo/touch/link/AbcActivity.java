/*
 * Declares a concrete activity that adds nothing to BTLinkActivity's inherited behaviour.
 */
package bingo.touch.link;

import bingo.touch.core.refect.BTLinkActivity;

public class AbcActivity extends BTLinkActivity{

}
