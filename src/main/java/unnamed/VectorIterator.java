package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Single pass over the Vector's elements in index order; once hasMore returns false, create a new
 * iterator to walk the items again.
 */
public final class VectorIterator
{

    // Поля
    private Enumeration elements;

    // Конструктор
    public VectorIterator(Vector vector)
    {
        this.elements = vector.elements();
    }

    // Проверить наличие следующего элемента в коллекции
    public final boolean hasMore()
    {
        return elements.hasMoreElements();
    }

    // Получить следующий элемент
    public final Object next()
    {
        return elements.nextElement();
    }
}
