package unnamed;

import java.util.Vector;

//        Универсальный список
public final class ObjectList
{

    private Vector items = new Vector();

    /**
     * Очистить список
     */
    public final void clear()
    {
        items.removeAllElements();
    }

    /**
     * Добавить элемент в список
     *
     * @param object Элемент который нужно приобавить в список
     */
    public final boolean add(Object object)
    {
        // Always returns true, since the object was just appended; duplicates and null are kept.
        items.addElement(object);
        return items.contains(object);
    }

    /**
     * Получить элемент из списка по индексу
     *
     * @param index Индекс элемента
     * @return Элемент
     */
    public final Object get(int index)
    {
        return items.elementAt(index);
    }

    /**
     * Получить количество элементов в списке
     *
     * @return Количество элементов
     */
    public final int size()
    {
        return items.size();
    }

    /**
     * Получить итератор списка
     *
     * @return Итератор
     */
    public final VectorIterator iterator()
    {
        // Each call returns a fresh single-pass iterator over the current items.
        return new VectorIterator(items);
    }
}
