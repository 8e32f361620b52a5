// Stand-in for the platform's result of saving app parameters; the stand-in's saving cannot fail.
package kd.bos.entity.param;

public class ParamOperationResult {
}
