// Build tool: registers the kotlinx.android.synthetic view extensions of the served
// kotlin-android-extensions plugin without the registrar's "no longer supported" error.
package build.synthetic;

import com.intellij.mock.MockProject;
import org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar;
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar;
import org.jetbrains.kotlin.config.CompilerConfiguration;

public class SyntheticRegistrar implements ComponentRegistrar {
    @Override
    public void registerProjectComponents(MockProject project, CompilerConfiguration configuration) {
        AndroidComponentRegistrar.Companion.registerViewExtensions(configuration, true, project);
    }

    @Override
    public boolean getSupportsK2() {
        return false;
    }
}
