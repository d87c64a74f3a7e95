/*
 * Player event that carries only the CODE_ACTION code.
 */
package event

class ActionEvent : PlayerEvent(CODE_ACTION)
