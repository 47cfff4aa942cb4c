/*
 * Key type whose identity rests on equals and hashCode; LogKey implements it.
 */
package net.quatenex.netstudy.tool.log.core.lock;

public interface IKey {

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();

}
