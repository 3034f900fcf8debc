// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.structuredcontent.visitor;

import com.evdedex.messaging.structuredcontent.model.elements.basic.ButtonElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.MapElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.TextElement;

public interface ElementVisitor {
    void visit(ButtonElement element);

    void visit(MapElement element);

    void visit(TextElement element);
}
