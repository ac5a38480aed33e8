// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.util;

/** A result type with the object it carries (for items, the stack left in the hand). */
public class ActionResult<T> {
    private final ActionResultType type;
    private final T result;

    public ActionResult(ActionResultType type, T result) {
        this.type = type;
        this.result = result;
    }

    /** getType */
    public ActionResultType func_188397_a() {
        return type;
    }

    /** getResult */
    public T func_188398_b() {
        return result;
    }

    /** success */
    public static <T> ActionResult<T> func_226248_a_(T result) {
        return new ActionResult<>(ActionResultType.SUCCESS, result);
    }

    /** consume */
    public static <T> ActionResult<T> func_226249_b_(T result) {
        return new ActionResult<>(ActionResultType.CONSUME, result);
    }

    /** pass */
    public static <T> ActionResult<T> func_226250_c_(T result) {
        return new ActionResult<>(ActionResultType.PASS, result);
    }

    /** sidedSuccess: success on the client, consume on the server. */
    public static <T> ActionResult<T> func_233538_a_(T result, boolean isClientSide) {
        return isClientSide ? func_226248_a_(result) : func_226249_b_(result);
    }
}
